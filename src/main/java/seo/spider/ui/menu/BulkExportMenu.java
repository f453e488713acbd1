/*
 * Keeps the Bulk Export menu's items, enabled state and visibility in step with crawl state. The
 * item tree is built from DialogSaveLocations and the config's current state, once at construction
 * and again on each activity change, and the menu stays disabled until refresh is called.
 */
package seo.spider.ui.menu;

import javafx.scene.control.Menu;

import lombok.val;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.SpiderActivity;

public class BulkExportMenu implements CrawlStateListener {
    private final DialogSaveLocations owner;
    private final SpiderConfig config;
    private final Menu menu;

    public BulkExportMenu(
        DialogSaveLocations owner,
        SpiderConfig config
    ) {
        this.owner = owner;
        this.config = config;

        MenuNode<MenuEntry> menuTree = new MenuTreeBuilder(this.owner, config.getState()).build();
        menu = new Menu(menuTree.getTitle());
        menu.setId("bulk_export_menu");
        menu.getItems().setAll(MenuBuilder.buildMenuItems(menuTree));

        // Disables the freshly built menu, so it stays unusable until the first refresh.
        exportResults();
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void setActivity(SpiderActivity newState) {
        // Rebuilds the items from the config's state at the moment of the change, then disables
        // the menu until refresh.
        MenuNode<MenuEntry> menuTree = new MenuTreeBuilder(owner, config.getState()).build();
        menu.getItems().setAll(MenuBuilder.buildMenuItems(menuTree));
        MenuHelper.setMenuEnabled(menu, false);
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
    public void applyFilters() {}

    @Override
    public void setCrawlState(CrawlSettings newState) {
        // Visibility depends only on the crawl settings and is independent of the enabled state
        // set by the other callbacks.
        menu.setVisible(newState.isBulkExportVisible());
    }

    @Override
    public void clearFilters() {}
}
