/*
 * Holds the structured data rows for one selected URL in a sortable table that is used only
 * through getTable, since its title, content and exporter methods all throw. setUrls always clears
 * the old rows and columns first. Only when exactly one URL is given does it ask
 * ItemOrdering.processSections to fill the item list from the cache's data for that record. The
 * number it returns decides how many repeated issue column groups are added. The table views the
 * items through a SortedList ordered by ItemOrdering::compareByNumber, so rows never show in
 * insertion order.
 */
package seo.spider.ui.structureddata;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.rdf.ItemOrdering;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataCache;
import uk.co.mivotor.utils.functional.Callback;

public class StructuredDataTable implements DetailsTab {

    /**
     * Package-private cache handed in by the owning panel and shared with it; setUrls reads the
     * structured data for the selected record from here.
     */
    final StructuredDataCache store;
    private final ObservableList<IssueSummary> items;
    private final SortedList<IssueSummary> sortedItems;
    private TableView<IssueSummary> table;

    StructuredDataTable(StructuredDataCache cache) {
        store = cache;
        items = FXCollections.observableArrayList();
        // Rows must be added to items, not to sortedItems, because a SortedList is a read-only
        // view that re-sorts whenever its source changes.
        sortedItems = new SortedList<>(items, ItemOrdering::compareByNumber);
        table = new TableView<>(sortedItems);
    }

    @Override
    public void setUrls(List<UrlRecord> items) {
        // Reset runs before the size check, so selecting zero or several URLs leaves the table
        // with no rows and no columns.
        reset();
        if (items.size() == 1) {
            UrlRecord row = items.get(0);
            // The items passed here is the field, not the parameter of the same name that shadows
            // it; the returned count becomes the number of issue column groups.
            long maxErrorAndWarnings = ItemOrdering.processSections(row, store.getStructuredData(row), this.items);
            addColumns(maxErrorAndWarnings);
        }
    }

    @Override
    public void loadAsync(Callback callback) {
        callback.call();
    }

    @Override
    public void reset() {
        items.clear();
        table.getColumns().clear();
    }

    public TableView<?> getTable() {
        return table;
    }

    @Override
    public String getTitle() {
        // getTitle, getContent and getExporter throw, so this table cannot be used as a tab of its
        // own and must be reached through getTable.
        throw new UnsupportedOperationException();
    }

    @Override
    public Node getContent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Exporter> getExporter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean applyFilter(CrawlSettings settings) {
        return settings.isStructuredDataEnabled();
    }
    
    private void addColumn(String title, Function<IssueSummary, String> resultMapping) {
        TableColumn<IssueSummary, String> typeColumn = new TableColumn<>(title);
        // The mapping is applied each time a cell asks for its value, so cells always read the
        // current state of the summary.
        typeColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(resultMapping.apply(cellData.getValue())));
        table.getColumns().add(typeColumn);
    }
    
    private void addColumns(long max) {
        addColumn("URL", IssueSummary::getName);
        addColumn("Subject", IssueSummary::getType);
        addColumn("Predicate", IssueSummary::getLocation);
        addColumn("Object", IssueSummary::getDescription);
        addColumn("Errors", IssueSummary::getValue);
        addColumn("Warnings", IssueSummary::getReference);
        // one set of issue columns per validation result
        for (int i = 1; i <= max; i++) {
            // The lambdas need an effectively final copy, because the loop variable i changes on
            // every pass.
            final int index = i - 1;
            addColumn("Validation Type " + i, summary -> summary.getIssueDescription(index));
            addColumn("Severity " + i, summary -> summary.getIssueSeverityName(index));
            addColumn("Issue " + i, summary -> summary.getIssueDetails(index));
        }
    }
}
