/*
 * Fills a details table with duplicate pairs for the URL records the caller passes in, and wraps
 * the table with a status bar, a toolbar and a preview pane. setUrls drives the work: it clears
 * the rows and the preview panel, then, unless a crawl is running, appends for each record the
 * duplicates found through the results filter, followed by the similar URLs loaded from storage.
 * The rows list is the table's own item list, so adding to it or clearing it changes what is
 * shown. The preview panel is shared between the listener callback and the preview wrapper.
 */
package seo.spider.ui.duplicatecontent;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn.SortType;
import javafx.scene.text.TextAlignment;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ContentElement;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;
import seo.spider.ui.ReportExporter;
import seo.spider.ui.TabListener;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.content.DuplicateFinder;
import uk.co.mivotor.seospider.content.SimilarUrls;
import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.table.PreviewTableWrapper;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.ToolbarTableWrapper;
import uk.co.mivotor.utils.functional.Callback;

public class DuplicateContentTab implements DetailsTab {

    private static final String tabName = UiStrings.getDetailsTabDuplicateContent();

    /**
     * Static, so every tab instance gets the same column objects. The Similarity column renders 87
     * as "87%", sorts descending and is the default search column. Only the two address columns
     * call enableSort.
     */
    private static final List<DetailsColumn<DuplicateContentDetailsInfo, ?>> columns = Arrays.asList(
        DetailsColumn.newBuilder("Address", 400, DuplicateContentDetailsInfo::getUrl1).enableSort().build(),
        DetailsColumn.newBuilder("Near Duplicate Address", 400, DuplicateContentDetailsInfo::getUrl2).enableSort().build(),
        DetailsColumn.newBuilder("Similarity", 150, DuplicateContentDetailsInfo::getSimilarity)
                        .setFormatter((Integer value) -> value + "%")
                        .enableDefaultSearch()
                        .setSortType(SortType.DESCENDING)
                        .build(),
        DetailsColumn.newBuilder("Indexability", 135, DuplicateContentDetailsInfo::getIndexability).build(),
        DetailsColumn.newBuilder("Indexability Status", 200, DuplicateContentDetailsInfo::getIndexabilityStatus).build()
    );

    private final DetailsTable<DuplicateContentDetailsInfo> table;
    private final ObservableList<DuplicateContentDetailsInfo> rows;
    private final ResultsManager results;
    private final ReportExporter mainWindow;
    private final DuplicateContentPanel model;
    private final UIStateCoordinator stateCoordinator;

    public DuplicateContentTab(ResultsManager results, ReportExporter mainWindow,
                               UIStateCoordinator stateCoordinator, Consumer<TabListener> tabListener) {
        this.results = results;
        this.mainWindow = mainWindow;
        this.stateCoordinator = stateCoordinator;

        this.table = new DetailsTable<>(new DuplicateContentContextMenu(), tabName);
        // The default message is set before the columns and rows exist, and reset puts the same
        // message back.
        this.table.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        this.table.setColumns(columns);
        this.rows = this.table.getItems();
        this.model =  new DuplicateContentPanel(results);
        // The panel is handed to the caller's listener here and later to the preview wrapper in
        // getContent, so both work on the same instance.
        tabListener.accept(model);
    }

    @Override
    public void setUrls(List<UrlRecord> urlRecords) {
        // Clearing first means a second call replaces the previous rows instead of appending to
        // them.
        reset();
        // While a crawl runs, no rows are added and only the explanatory message is set. An empty
        // urlRecords list leaves the table empty under the no-duplicates message.
        if (stateCoordinator.isCrawlInProgress()) {
            this.table.showMessage("Cannot calculate whilst crawl is in progress", TextAlignment.CENTER);
        } else {
            this.table.showMessage("No Duplicate Content found", TextAlignment.CENTER);
            urlRecords.forEach(this::addRow);
        }
    }

    @Override
    public String getTitle() { return tabName; }

    @Override
    public void loadAsync(Callback onFinished) {
        // No background work is done: the callback runs at once on the calling thread, and rows
        // come only through setUrls.
        onFinished.call();
    }

    @Override
    public void reset() {
        this.rows.clear();
        this.table.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        this.model.clear();
    }

    @Override
    public Node getContent() {
        // Each decorate wraps the result of the previous one, so the status bar wrapper is
        // innermost and the preview wrapper outermost. Every call builds new wrappers around the
        // same table.
        return table.getTableHandle()
            .decorate(StatusBarTableWrapper::new)
            .decorate(tableWrapper -> ToolbarTableWrapper.builder(tableWrapper)
                .withExportAction(this::exportTable)
                .withColumnPrefs(this.table)
                .build())
            .decorate(tableWrapper -> new PreviewTableWrapper<>(tableWrapper, model))
            .getNode();
    }

    @Override
    public Optional<Exporter> getExporter() {
        return Optional.of(Exporter.ofDefault(this.table.getView(), new SimpleBooleanProperty(true)));
    }

    @Override
    public boolean applyFilter(CrawlSettings filterParams) {
        return filterParams.isDuplicateContentEnabled();
    }

    private void exportTable() {
        // The tab name is used for all three name arguments of the report.
        mainWindow.exportNamedReport(tabName, tabName, tabName, table.getView());
    }

    private void addRow(UrlRecord urlRecord) {
        addDetails(urlRecord);
        // For each record, its duplicates are appended before its stored similar URLs, so its rows
        // appear in that order until the table is sorted.
        addSimilarUrls(urlRecord);
    }

    private void addDetails(UrlRecord urlRecord) {
        // The content duplicates filter is looked up again for every record.
        ContentRequest request = results.getElementFilter(ContentElement.typeName, ContentElement.duplicatesFilter);
        rows.addAll(DuplicateFinder.findDuplicates(urlRecord, request));
    }

    private void addSimilarUrls(UrlRecord urlRecord) {
        SimilarUrls similarUrls = SimilarUrlsStorage.load(urlRecord);
        rows.addAll(similarUrls.toList());
    }
}
