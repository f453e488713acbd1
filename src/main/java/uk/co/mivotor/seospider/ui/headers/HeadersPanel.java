/*
 * Shows the HTTP request and response headers of the one selected URL in two side-by-side tables.
 * setUrls clears both tables and shows a loading spinner. It then queues a HeaderLoadTask on the
 * panel's executor, fills empty lists, or shows a message for external or multiple selections. The
 * task calls populate on the JavaFX thread, which appends rows and, for an empty table, picks a
 * placeholder based on whether header extraction is on in the crawl config. loadAsync flushes the
 * executor with the caller's callback.
 */
package uk.co.mivotor.seospider.ui.headers;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;
import seo.spider.ui.ReportExporter;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.TableWrapper;
import uk.co.mivotor.seospider.ui.table.ToolbarTableWrapper;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.CancellableExecutor;
import uk.co.mivotor.utils.utils.StateCounter;

/**
 * Displays request and response headers for the selected URL in two tables
 *
 */
public class HeadersPanel implements DetailsTab {

    /**
     * Static, so every panel instance shares one counter; populate updates it each time a load
     * finishes.
     */
    public static final StateCounter refreshCounter = new StateCounter();

    private static final Logger logger = LogManager.getLogger(HeadersPanel.class);
    private static final String title = UiStrings.getDetailsTabHttpHeaders();
    private final DetailsTable<HeaderEntry> requestTable;
    private final DetailsTable<HeaderEntry> responseTable;
    private final ObservableList<HeaderEntry> requestItems;
    private final ObservableList<HeaderEntry> responseItems;
    /**
     * Receives the tasks from loadHeaders and is flushed by loadAsync.
     */
    private final CancellableExecutor executor = new CancellableExecutor(title);
    private final Supplier<SpiderCrawlConfig> configSupplier;
    private final ReportExporter ui;
    private final BooleanProperty loaded = new SimpleBooleanProperty();

    public HeadersPanel(Supplier<SpiderCrawlConfig> configuration, ReportExporter ui) {
        this.configSupplier = configuration;
        this.ui = ui;
        // The item lists are kept in fields; populate appends to them and reset clears them.
        this.requestTable = createTable(UiStrings.getHttpHeadersDetailsRequest());
        this.requestItems = requestTable.getItems();
        this.responseTable = createTable(UiStrings.getHttpHeadersDetailsResponse());
        this.responseItems = responseTable.getItems();
    }

    private static DetailsTable<HeaderEntry> createTable(String tableName) {
        DetailsTable<HeaderEntry> table = new DetailsTable<>(new HeaderContextMenu(), tableName);
        // New tables show the none-selected message until setUrls runs.
        table.showMessage(UiStrings.getDetailsSourcePlaceholderNoneSelected(), TextAlignment.CENTER);
        table.setColumns(createColumns());
        return table;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setUrls(List<UrlRecord> urls) {
        // reset must run first because populate appends rather than replaces; without it, headers
        // from earlier selections would stack up.
        reset();
        loaded.set(false);
        // Puts a loading spinner on both tables until a result or a message replaces it.
        clearMessage();
        // Exactly one URL loads headers. No URLs fills both tables with empty lists, which brings
        // up the placeholders. Two or more URLs show the multiple-selected message.
        if (urls.size() == 1) {
            loadHeaders(urls.get(0));
        } else if (urls.isEmpty()) {
            populate(Collections.emptyList(), Collections.emptyList());
        } else {
            showMessage(UiStrings.getDetailsSourcePlaceholderMultipleSelected());
        }
    }

    private void loadHeaders(UrlRecord row) {
        // External URLs get a message instead of a load, which replaces the spinner set by
        // setUrls.
        if (!row.isExternal()) {
            executor.execute(() -> new HeaderLoadTask(this::populate, row,
                    PageData::getRequestHeaders,
                    PageData::getResponseHeaders));
        } else {
            showMessage(UiStrings.getDetailsSourcePlaceholderExternalSelected());
        }
    }

    private void populate(List<HeaderEntry> requests, List<HeaderEntry> responses) {
        requestItems.addAll(requests);
        responseItems.addAll(responses);
        // Resets both tables to the no-URL message first; the checks below override it only for a
        // table whose list is empty.
        showMessage(UiStrings.getDetailsTableNoUrlSelected());
        loaded.set(true);
        refreshCounter.update();
        if (requests.isEmpty()) {
            // With header extraction on, an empty table shows the none-found text; with it off, it
            // shows the not-configured text.
            setPlaceholder(configSupplier.get().getExtractHttpHeader(), requestTable);
        }
        if (responses.isEmpty()) {
            setPlaceholder(configSupplier.get().getExtractHttpHeader(), responseTable);
        }
        logger.info("Displaying {} request headers on details tab", requests.size());
        logger.info("Displaying {} response headers on details tab", responses.size());
    }

    @Override
    public void loadAsync(Callback loadedCallback) {
        executor.flush(loadedCallback);
    }

    @Override
    public void reset() {
        requestItems.clear();
        responseItems.clear();
        showMessage(UiStrings.getDetailsTableNoUrlSelected());
    }

    @Override
    public Node getContent() {
        // Builds a new SplitPane and new wrapped panes on every call, with the request table on
        // the left and the response table on the right.
        return new SplitPane(createPane(requestTable), createPane(responseTable));
    }

    private Node createPane(DetailsTable<HeaderEntry> table) {
        // The status bar wrapper is applied first, then the toolbar wraps it, adding the table
        // label, the export action and column preferences.
        return table.getTableHandle()
                .decorate((UnaryOperator<TableWrapper<HeaderEntry>>) StatusBarTableWrapper::new)
                .decorate((UnaryOperator<TableWrapper<HeaderEntry>>) table1 -> ToolbarTableWrapper.builder(table1)
                        .withLabel(table.getTableName())
                        .withExportAction(() -> exportTable(table))
                        .withColumnPrefs(table)
                        .build())
                .getNode();
    }

    @Override
    public Optional<Exporter> getExporter() {
        // There is no panel-level exporter; each table exports through its own toolbar action
        // instead.
        return Optional.empty();
    }

    @Override
    public boolean applyFilter(CrawlSettings crawlSettings) {
        // The tab applies only when the crawl settings report HTTP headers.
        return crawlSettings.hasHttpHeaders();
    }

    private void showMessage(String msg) {
        requestTable.showMessage(msg, TextAlignment.CENTER);
        responseTable.showMessage(msg, TextAlignment.CENTER);
    }

    private void clearMessage() {
        requestTable.showSpinner(UiStrings.getHttpHeadersDetailsPlaceholderGetting());
        responseTable.showSpinner(UiStrings.getHttpHeadersDetailsPlaceholderGetting());
    }

    /**
     * custom is the crawl config's extract-HTTP-header flag, passed in from populate.
     */
    private static void setPlaceholder(boolean custom, DetailsTable<HeaderEntry> table) {
        table.showMessage(custom ? UiStrings.getHttpHeadersDetailsPlaceholderNoneFound() :
                UiStrings.getHttpHeadersDetailsPlaceholderNotConfigured(), TextAlignment.CENTER);
    }

    private static List<DetailsColumn<HeaderEntry, String>> createColumns() {
        // The name column is 200 wide with default search enabled; the value column is 400 wide
        // without it.
        return List.of(DetailsColumn.newBuilder(UiStrings.getHttpHeadersDetailsColumnName(), 200, HeaderEntry::getName)
                        .enableDefaultSearch()
                        .build(),
                DetailsColumn.newBuilder(UiStrings.getHttpHeadersDetailsColumnValue(), 400, HeaderEntry::getValue)
                        .build());
    }

    private void exportTable(DetailsTable<HeaderEntry> table) {
        String name = table.getTableName();
        // The table name is used for all three name arguments of the named report.
        ui.exportNamedReport(name, name, name, table.getView());
    }


}
