/*
 * Shows, for a single selected URL, the table of resources linked from it, next to a screenshot
 * preview. setUrls drives both views. When exactly one record is selected, its links are resolved
 * against its crawl's URL map and fill the table; any other count empties the table. The
 * screenshot pane then receives the full selection. getContent wraps the table in status bar,
 * toolbar and preview decorators, and the toolbar's filter and export actions feed back into the
 * shared filter field.
 */
package seo.spider.ui;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.LinkResolver;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.FilterOption;
import uk.co.mivotor.seospider.ui.table.PreviewTableWrapper;
import uk.co.mivotor.seospider.ui.table.ToolbarTableWrapper;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.functional.Predicates;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyOnlyContextMenuData;

public class ResourceDetailsPanel implements DetailsTab {
  private static final Logger LOGGER = LogManager.getLogger(ResourceDetailsPanel.class);
  /**
   * Used both as the tab title and as the title given to the details table.
   */
  private static final String TITLE = UiStrings.getDetailsTabRenderedPage();

  private final SpiderConfig config;
  private final DialogSaveLocations panel;
  private final ScreenshotPane screenshotPane;
  private DetailsTable<UrlRecord> detailsTable;
  /**
   * The details table's own item list, so setAll on it changes what the table shows. It is null
   * until initTable runs.
   */
  private ObservableList<UrlRecord> items;
  /**
   * The last filter picked in the toolbar. Its name is reused for export naming.
   */
  private FilterOption<UrlRecord> filter;

  public ResourceDetailsPanel(
      Stage windowHandle, SpiderConfig newConfig, DialogSaveLocations newPanel) {
    config = newConfig;
    panel = newPanel;
    screenshotPane = new ScreenshotPane(windowHandle, newConfig);

    // Must come before showResource, because showResource writes to items, which initTable
    // assigns.
    initTable();
    showResource(null);
  }

  @Override
  public String getTitle() {
    return TITLE;
  }

  @Override
  public Node getContent() {
    // Blocked Resources keeps records for which neither the success check nor the redirect check
    // holds. All Resources accepts every record.
    final List<FilterOption<UrlRecord>> filters =
        List.of(
            new FilterOption<>(
                "Blocked Resources",
                record -> !HttpStatusChecks.isSuccess(record) && !HttpStatusChecks.isRedirect(record)),
            new FilterOption<>("All Resources", Predicates.alwaysTrue()));

    // Each decorate wraps the result of the previous one: status bar first, then the toolbar with
    // export, filters and column preferences, and the screenshot preview outermost.
    return detailsTable
        .getTableHandle()
        .decorate(StatusBarTableWrapper::new)
        .decorate(
            table ->
                ToolbarTableWrapper.builder(table)
                    .withExportAction(this::refreshPanel)
                    .withFilters(filters, this::setFilter)
                    .withColumnPrefs(detailsTable)
                    .build())
        .decorate(table -> new PreviewTableWrapper<>(table, screenshotPane))
        .getNode();
  }

  @Override
  public void setUrls(List<UrlRecord> newItems) {
    // The URL list is logged only for up to five records, so large selections produce a short
    // line. The supplier lambda defers formatting until debug logging is enabled.
    if (newItems.size() <= 5) {
      LOGGER.debug(
          () ->
              String.format(
                  "Updating Screenshot Panel for %d urls: %s",
                  newItems.size(),
                  newItems.stream()
                      .map(PageData::getEncodedUrl)
                      .collect(Collectors.joining(", "))));
    } else {
      LOGGER.debug(() -> String.format("Updating Screenshot Panel for %d urls", newItems.size()));
    }
    // Only a single selection lists resources. An empty list or a multiple selection clears the
    // table.
    if (newItems.size() == 1) {
      showResource(newItems.get(0));
    } else {
      showResource(null);
    }
    // The screenshot pane gets the whole list, because it chooses its own pane from the count.
    screenshotPane.showSelection(newItems);
  }

  @Override
  public void loadAsync(Callback onSuccess) {
    // The success callback runs through the screenshot pane's executor flush.
    screenshotPane.flush(onSuccess);
  }

  @Override
  public void reset() {
    showResource(null);
    screenshotPane.refresh();
  }

  @Override
  public Optional<Exporter> getExporter() {
    // No exporter is offered here; export goes through the toolbar action instead.
    return Optional.empty();
  }

  @Override
  public boolean applyFilter(CrawlSettings config) {
    // The parameter shadows the config field. Visibility depends only on the crawl settings'
    // rendered-page flag.
    return config.isRenderedPageTabShown();
  }

  private void initTable() {
    detailsTable =
        new DetailsTable<>(new CopyOnlyContextMenuData(), TITLE);

    // Only Resource is sortable, Status is the default search column, and the status code is shown
    // as its decimal string.
    final List<DetailsColumn<UrlRecord, ?>> columns =
        List.of(
            DetailsColumn.newBuilder("Resource", 400, UrlRecord::getPrettyUrl).enableSort().build(),
            DetailsColumn.newBuilder(
                    "Status Code", 100, (UrlRecord record) -> Integer.toString(record.getStatusCode()))
                .build(),
            DetailsColumn.newBuilder("Status", 150, UrlRecord::getReasonPhrase).enableDefaultSearch().build(),
            DetailsColumn.newBuilder("Content", 200, UrlRecord::getSeoPath).build());
    detailsTable.setColumns(columns);
    items = detailsTable.getItems();
  }

  private void setFilter(FilterOption<UrlRecord> filter) {
    this.filter = filter;
    detailsTable.setFilter(filter);
  }

  private void refreshPanel() {
    // The current filter's name serves as all three naming arguments, and the exported data is the
    // table's current view.
    panel.exportNamedReport(filter.getName(), filter.getName(), filter.getName(), detailsTable.getView());
  }

  private void showResource(UrlRecord item) {
    List<UrlRecord> newResources;
    // Null is the cleared state, used by the constructor, reset and selections that are not
    // single.
    if (item == null) {
      newResources = Collections.emptyList();
    } else {
      // Links are resolved against the URL map of the record's own crawl results.
      newResources =
          LinkResolver.resolveLinks(item, item.getCrawlContext().getResults().getUrlMap());
    }
    items.setAll(newResources);
    // Recomputed on every change, so the message follows the crawler mode at the moment of the
    // call.
    updatePlaceholder();
  }

  private void updatePlaceholder() {
    // In render mode an empty table just says "No data". In any other mode the message prompts the
    // user to enable rendered crawling.
    if (isRenderMode()) {
      detailsTable.showMessage("No data", TextAlignment.CENTER);
    } else {
      detailsTable.showMessage(
          UiStrings.getDetailsTabRenderedPageEnableRenderedCrawling(), TextAlignment.CENTER);
    }
  }

  private boolean isRenderMode() {
    return config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER;
  }
}
