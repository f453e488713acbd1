/*
 * Builds the Reports menu from the tree ReportMenuBuilder produces, using the tree root's title as
 * the menu text. Items start disabled, are disabled again whenever an activity is set or results
 * are exported, and are enabled on refresh. setCrawlState shows or hides individual top-level
 * report entries according to the crawl settings.
 */
package seo.spider.ui.menu;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.SpiderActivity;

import uk.co.mivotor.seospider.messages.UiStrings;

public class ReportsMenu implements CrawlStateListener {

  private final Menu menu;

  public ReportsMenu(DialogSaveLocations saveLocations, SpiderConfig config) {
    // The mode is passed as a method reference, so the builder can read the config's mode whenever
    // it needs it rather than once here.
    final ReportMenuBuilder reportMenuBuilder = new ReportMenuBuilder(saveLocations, config::getMode);
    // buildMenu is called twice: this tree supplies only the title, and the second tree supplies
    // the items.
    menu = new Menu(reportMenuBuilder.buildMenu().getTitle());
    menu.setId("reports_menu");
    menu.getItems().setAll(MenuBuilder.buildMenuItems(reportMenuBuilder.buildMenu()));
    // Reuses the export callback so that every item starts disabled until a refresh.
    exportResults();
  }

  public Menu getMenu() {
    return menu;
  }

  @Override
  public void setActivity(final SpiderActivity mode) {
    MenuHelper.setMenuEnabled(menu, false);
  }

  @Override
  public void clearFilters() {
  }

  @Override
  public void refresh() {
    MenuHelper.setMenuEnabled(menu, true);
  }

  @Override
  public void exportResults() {
    MenuHelper.setMenuEnabled(menu, false);
  }

  @Override
  public void setCrawlState(CrawlSettings crawlSettings) {
    setItemVisible(UiStrings.getMenuReportsCrawlOverview(), crawlSettings.showCrawlOverview());
    setItemVisible(UiStrings.getMenuReportsRedirects(), crawlSettings.showRedirects());
    setItemVisible(UiStrings.getMenuReportsCanonicals(), crawlSettings.showCanonicals());
    setItemVisible(UiStrings.getMenuReportsPagination(), crawlSettings.showPagination());
    setItemVisible(UiStrings.getMenuReportsHreflang(), crawlSettings.showHreflang());
    setItemVisible(UiStrings.getMenuReportsInsecureContent(), crawlSettings.showInsecureContent());
    setItemVisible(UiStrings.getMenuReportsOrphanPages(), crawlSettings.showOrphanPages());
    setItemVisible(UiStrings.getMenuReportStructuredData(), crawlSettings.showStructuredData());
  }

  @Override
  public void applyFilters() {
  }

  /**
   * Each title passed here must exactly match the text of a direct item of the menu, since
   * findItem searches no submenus.
   */
  private void setItemVisible(final String title, final boolean visible) {
    findItem(title).setVisible(visible);
  }

  private MenuItem findItem(final String title) {
    return menu.getItems().stream().filter(item -> item.getText().equals(title)).findFirst()
        .orElse(null);
  }
}
