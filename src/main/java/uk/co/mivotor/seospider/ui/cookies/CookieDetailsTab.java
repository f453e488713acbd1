/*
 * Shows the cookies of the currently selected crawled pages in a details table. setUrls clears the
 * rows and, when cookie extraction is enabled in the current config, shows a spinner and queues a
 * CookieLoadTask on the tab's executor. That task later hands the collected cookies to showCookies
 * on the JavaFX thread, which appends them, updates the placeholder, marks the tab loaded and
 * bumps the shared static counter. The config is read through the supplier on every call, so a
 * change to cookie extraction takes effect at the next setUrls or reset.
 */
package uk.co.mivotor.seospider.ui.cookies;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;
import seo.spider.ui.ReportExporter;

import uk.co.mivotor.seospider.cookies.CookieParser;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.cookies.Cookie;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.ToolbarTableWrapper;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.CancellableExecutor;
import uk.co.mivotor.utils.utils.StateCounter;

public class CookieDetailsTab implements DetailsTab {

  /**
   * Shared by every instance and updated each time any tab finishes showing cookies.
   */
  public static final StateCounter stateCounter = new StateCounter();
  private static final Logger logger = LogManager.getLogger(CookieDetailsTab.class);
  /**
   * Resolved once when the class loads, so it is the same label for every instance.
   */
  private static final String tabName = UiStrings.getDetailsTabCookies();
  private final DetailsTable<Cookie> table;
  private final ObservableList<Cookie> cookies;
  private final CancellableExecutor executor;
  private final Supplier<SpiderCrawlConfig> configSupplier;
  private final ReportExporter owner;
  /**
   * Set false at the start of each setUrls and true once showCookies has run.
   */
  private final BooleanProperty loaded;

  public CookieDetailsTab(final Supplier<SpiderCrawlConfig> cfg, final ReportExporter mainWindow) {
    this.executor = new CancellableExecutor(tabName);
    this.loaded = new SimpleBooleanProperty();
    this.configSupplier = cfg;
    this.owner = mainWindow;
    // The first placeholder depends on whether extraction was enabled when the tab was
    // constructed.
    this.table = createTable(UiStrings.getDetailsTabCookies(), cfg.get().getExtractCookies());
    // This is the table's own item list, so adding to or clearing it changes the displayed rows
    // directly.
    this.cookies = table.getItems();
  }

  private static DetailsTable<Cookie> createTable(final String tabName, final boolean isConfigured) {
    DetailsTable<Cookie> table = new DetailsTable<>(new CookieContextMenuData(), tabName);
    table.showMessage(
      isConfigured ? UiStrings.getDetailsSourcePlaceholderNoneSelected() : UiStrings.getCookiesDetailsPlaceholderNotConfigured(), TextAlignment.CENTER
    );
    table.setColumns(createColumns());
    return table;
  }

  @Override
  public String getTitle() {
    return tabName;
  }

  @Override
  public void setUrls(final List<UrlRecord> pages) {
    // Clearing first matters because showCookies appends rather than replaces.
    reset();
    loaded.set(false);
    if (configSupplier.get().getExtractCookies()) {
      setMessage(UiStrings.getCookiesDetailsPlaceholderGetting());
      // An empty selection skips the background task and goes straight to showCookies with no
      // cookies, which ends on the "none found" placeholder.
      if (!pages.isEmpty()) {
        startLoading(pages);
      } else {
        showCookies(Collections.emptyList());
      }
    } else {
      setStatusMessage(UiStrings.getCookiesDetailsPlaceholderNotConfigured());
    }
  }

  private void startLoading(final List<UrlRecord> pages) {
    // The task gets showCookies as its result consumer and PageData::getCookies as the per-page
    // extractor.
    executor.execute(() -> new CookieLoadTask(this::showCookies, pages, PageData::getCookies));
  }

  private void showCookies(final List<Cookie> pageCookies) {
    cookies.addAll(pageCookies);
    // The generic status is set first and then overwritten below when the list is empty. For
    // example, zero cookies ends on "none found", while three cookies leaves the no-URL-selected
    // text as the placeholder.
    setStatusMessage(UiStrings.getDetailsTableNoUrlSelected());
    loaded.set(true);
    stateCounter.update();
    if (pageCookies.isEmpty()) {
      setStatusMessage(UiStrings.getCookiesDetailsPlaceholderNoneFound());
    }
    logger.info("Displaying {} cookies on details tab", pageCookies.size());
  }

  @Override
  public void loadAsync(final Callback updateDetails) {
    // setUrls only queues the load; the executor's flush is passed the caller's callback.
    executor.flush(updateDetails);
  }

  @Override
  public void reset() {
    cookies.clear();
    // The same config check as the constructor, re-evaluated now so the placeholder reflects the
    // current settings.
    setStatusMessage(configSupplier.get().getExtractCookies()
                     ? UiStrings.getDetailsTableNoUrlSelected()
                     : UiStrings.getCookiesDetailsPlaceholderNotConfigured());
  }

  @Override
  public Node getContent() {
    return buildContent(table);
  }

  private Node buildContent(final DetailsTable<Cookie> table) {
    // The status bar wraps the bare table first and the toolbar wraps that, so the toolbar sits on
    // top and the counts sit below. The details table itself is passed as the column-prefs source
    // for the search field. Each call builds a fresh set of wrappers.
    return table.getTableHandle()
      .decorate(StatusBarTableWrapper::new)
      .decorate(wrapped -> ToolbarTableWrapper.builder(wrapped)
        .withExportAction(() -> exportCookies(table))
        .withColumnPrefs(table)
        .build())
      .getNode();
  }

  @Override
  public Optional<Exporter> getExporter() {
    // Exporting goes through the toolbar's export action instead of an Exporter.
    return Optional.empty();
  }

  @Override
  public boolean applyFilter(final CrawlSettings settings) {
    return settings.isCookiesEnabled();
  }

  private void setStatusMessage(String text) {
    table.showMessage(text, TextAlignment.CENTER);
  }

  private void setMessage(String text) {
    // Unlike setStatusMessage, this shows a spinner with the text, which is used while loading.
    table.showSpinner(text);
  }

  private static List<DetailsColumn<Cookie, String>> createColumns() {
    // Widths are given in the builder's second argument. Only the name column has sorting enabled.
    // The Secure and HttpOnly headers are literal strings rather than UiStrings lookups.
    return List.of(
      DetailsColumn.newBuilder(UiStrings.getCookiesDetailsColumnType(), 100, CookieDetailsTab::getSourceName).build(),
      DetailsColumn.newBuilder(UiStrings.getCookiesDetailsColumnName(), 200, Cookie::getName).enableSort().build(),
      DetailsColumn.newBuilder(UiStrings.getCookiesDetailsColumnValue(), 500, Cookie::getValue).build(),
      DetailsColumn.newBuilder(UiStrings.getCookiesDetailsColumnDomain(), 220, Cookie::getDomain).build(),
      DetailsColumn.newBuilder(UiStrings.getCookiesDetailsColumnExpirationTime(), 120, CookieDetailsTab::getExpiryText).build(),
      DetailsColumn.newBuilder("Secure", 80, CookieDetailsTab::getSecureText).build(),
      DetailsColumn.newBuilder("HttpOnly", 80, CookieDetailsTab::getHttpOnlyText).build(),
      DetailsColumn.newBuilder(UiStrings.getMasterTableColumnAddress(), 500, Cookie::getAddress).build()
    );
  }

  private static String getSourceName(final Cookie cookie) {
    return cookie.getSource().getName();
  }

  private static String getExpiryText(final Cookie cookie) {
    return CookieParser.formatDuration(cookie.getExpirationTime());
  }

  private static String getSecureText(final Cookie cookie) {
    // Renders as the literal text "true" or "false".
    return Boolean.toString(cookie.isSecure());
  }

  private static String getHttpOnlyText(final Cookie cookie) {
    return Boolean.toString(cookie.isHttpOnly());
  }

  private void exportCookies(final DetailsTable<Cookie> table) {
    // The tab name is passed for all three string arguments, together with the table's current
    // view.
    owner.exportNamedReport(
      tabName,
      tabName,
      tabName,
      table.getView()
    );
  }
}
