/*
 * Owns the overview TreeTableView and the tree behind it. The table's hidden root holds an
 * optional Summary heading with count rows and the persistent Crawl Data item. Crawl Data has one
 * TotalRow item per SeoElement, and each of those has one ElementFilterRow child per filter key.
 * reload rebuilds this tree, refreshTable syncs filter rows in place with the elements' current
 * keys, and updateColumns swaps between the count columns and the crawl diff columns. The
 * CrawlOverviewController is created lazily and bound to the same rootItem, which is why rootItem
 * is kept across reloads rather than recreated.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElement;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.MainTabController;
import seo.spider.ui.SummaryTarget;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.ui.crawls.NumberTreeCell;
import uk.co.mivotor.ui.crawls.PercentageTreeCell;

class OverviewTable {

    private final ResultsManager results;
    private final TreeTableView<StatRow> table;
    /**
     * Created once and re-attached on every reload; treeSync and the handler both hold it.
     */
    private final TreeItem<StatRow> rootItem;
    private final ChildListSync treeSync;
    /**
     * Both column lists are built once in the constructor, and updateColumns shows one list or the
     * other after the name column.
     */
    private final List<TreeTableColumn<StatRow, ?>> summaryColumns;
    private final List<TreeTableColumn<StatRow, ?>> diffColumns;
    private CrawlOverviewController handler;

    OverviewTable(final ResultsManager results) {
        this.results = results;
        table = createTable();
        rootItem = new TreeItem<>(new HeadingItem("Crawl Data"));
        summaryColumns = new ArrayList<>();
        diffColumns = new ArrayList<>();
        addNameColumn(results);
        addCountColumns();
        addDiffColumns();
        treeSync = new ChildListSync(table, rootItem);
        rootItem.setExpanded(true);
    }

    /**
     * Clears both lists first, so repeated reloads never duplicate rows: the table root loses the
     * old Summary and Crawl Data items, and rootItem loses its element items. When enabled, the
     * Summary heading is added before Crawl Data so it appears on top.
     */
    void reload(CrawlSettings crawlSettings, List<SeoElement> elements) {
        table.getRoot().getChildren().clear();
        rootItem.getChildren().clear();

        if (crawlSettings.isSummaryVisible()) {
            addSummaryNodes();
        }
        addElementItems(elements);
    }

    /**
     * Creates the controller only on the first call and binds it to the tree and the chart panel.
     * Later calls return that same controller and ignore their arguments.
     */
    CrawlOverviewController getOrCreateHandler(SummaryTarget tabController, OverviewChartPanel chartPanel) {
        if (handler == null) {
            handler = new CrawlOverviewController(tabController, chartPanel);
            handler.bindTree(rootItem, table);
            chartPanel.setData(handler);
        }
        return handler;
    }

    Node getNode() {
        return table;
    }

    /**
     * A selected leaf, such as a filter row, is replaced by its parent, so the result is the group
     * whose children get charted. Returns null when nothing is selected.
     */
    TreeItem<StatRow> getSelectedGroup() {
        TreeItem<StatRow> treeItem = getSelectedItem();
        if (treeItem != null && treeItem.getChildren().isEmpty()) {
            treeItem = treeItem.getParent();
        }
        return treeItem;
    }

    /**
     * Needs getOrCreateHandler to have run first; until then handler is null.
     */
    void resetHandler() {
        handler.selectFirstChild();
    }

    void expandRoot() {
        rootItem.setExpanded(true);
    }

    ChildListSync getTreeSync() {
        return treeSync;
    }

    /**
     * Re-syncs each element's filter rows in place, then has the table redraw its cells so the
     * values from the cell value factories are current.
     */
    void refreshTable() {
        rootItem.getChildren().forEach(OverviewTable::populateChildren);
        table.refresh();
    }

    void clearSelection() {
        table.getSelectionModel().clearSelection();
    }

    /**
     * Removes both sets before adding one, so switching modes repeatedly never duplicates columns.
     * CRAWL_DIFF mode shows the diff set, and every other mode shows the summary set.
     */
    void updateColumns(CrawlSettings crawlSettings) {
        table.getColumns().removeAll(summaryColumns);
        table.getColumns().removeAll(diffColumns);

        if (crawlSettings.getMode() == SpiderMode.CRAWL_DIFF) {
            table.getColumns().addAll(diffColumns);
        } else {
            table.getColumns().addAll(summaryColumns);
        }
    }

    /**
     * Expanded by default, so the element's filter rows are visible as soon as the item is added.
     */
    static TreeItem<StatRow> createElementItem(SeoElement seoElement) {
        TreeItem<StatRow> elementItem = new TreeItem<>(new TotalRow(seoElement));
        elementItem.setExpanded(true);
        populateChildren(elementItem);
        return elementItem;
    }

    private TreeTableView<StatRow> createTable() {
        TreeTableView<StatRow> table = new TreeTableView<>();
        table.setRoot(new TreeItem<>());
        table.getRoot().setExpanded(true);
        table.setShowRoot(false);
        table.setId("overview_summary_stats_table");
        table.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
        return table;
    }

    private void addNameColumn(final ResultsManager results) {
        // Weight 80 against 10 for each count column; SummaryInfoCell supplies the text plus an
        // info glyph.
        TreeTableColumn<StatRow, String> col = createColumn("", 80,
                x -> new SimpleStringProperty(x.toString()),
                () -> new SummaryInfoCell(results.getConfig(), results));
        table.getColumns().add(col);
    }

    private void addCountColumns() {
        TreeTableColumn<StatRow, Integer> total = createColumn("URLs", 10,
                x -> (ObservableValue) toIntProperty(x.getTotal()), NumberTreeCell::new);
        TreeTableColumn<StatRow, Double> ratio = createColumn("% of Total", 10,
                x -> (ObservableValue) toDoubleProperty(x.getRatio()), () -> new PercentageTreeCell<>(this::formatLabel));
        summaryColumns.add(total);
        summaryColumns.add(ratio);
    }

    private void addDiffColumns() {
        // Four of these columns use DiffLinkCell, whose clicks reach handleDiffSelection with that
        // column's CrawlDiffType.
        TreeTableColumn<StatRow, Integer> current = createColumn("URLs\nCurrent", 30,
                x -> (ObservableValue) toIntProperty(x.getCount()), () -> new DiffLinkCell(CrawlDiffType.CURRENT, this::handleDiffSelection));
        TreeTableColumn<StatRow, Integer> previous = createColumn("URLs\nPrevious", 30,
                x -> (ObservableValue) toIntProperty(x.getBaseCount()), () -> new DiffLinkCell(CrawlDiffType.PREVIOUS, this::handleDiffSelection));
        TreeTableColumn<StatRow, Integer> change = createColumn("Change", 30,
                x -> (ObservableValue) toIntProperty(x.getDifference()), NumberTreeCell::new);
        TreeTableColumn<StatRow, Double> changePercent = createColumn("Change %", 30,
                x -> (ObservableValue) toDoubleProperty(x.getChangePercent()), PercentageTreeCell::new);
        TreeTableColumn<StatRow, Integer> added = createColumn("Added", 30,
                x -> (ObservableValue) toIntProperty(x.getErrorCount()), () -> new DiffLinkCell(CrawlDiffType.ADDED, this::handleDiffSelection));
        TreeTableColumn<StatRow, Integer> newC = createColumn("New", 30,
                x -> (ObservableValue) toIntProperty(x.getWarningCount()), () -> new DiffLinkCell(CrawlDiffType.NEW, this::handleDiffSelection));
        TreeTableColumn<StatRow, Integer> removed = createColumn("Removed", 30,
                x -> (ObservableValue) toIntProperty(x.getLimit()), () -> new DiffLinkCell(CrawlDiffType.REMOVED, this::handleDiffSelection));
        TreeTableColumn<StatRow, Integer> missing = createColumn("Missing", 30,
                x -> (ObservableValue) toIntProperty(x.getMaxDepth()), () -> new DiffLinkCell(CrawlDiffType.MISSING, this::handleDiffSelection));
        diffColumns.add(current);
        diffColumns.add(previous);
        diffColumns.add(change);
        diffColumns.add(changePercent);
        diffColumns.add(added);
        diffColumns.add(newC);
        diffColumns.add(removed);
        diffColumns.add(missing);
    }

    /**
     * Returns null for a null value, so that row gives the column no observable value.
     */
    private SimpleIntegerProperty toIntProperty(Integer value) {
        SimpleIntegerProperty prop = null;
        if (value != null) {
            prop = new SimpleIntegerProperty(value);
        }
        return prop;
    }

    private SimpleDoubleProperty toDoubleProperty(Double value) {
        SimpleDoubleProperty prop = null;
        if (value != null) {
            prop = new SimpleDoubleProperty(value);
        }
        return prop;
    }

    private void handleDiffSelection(CrawlDiffType diffType, StatRow row) {
        // The row is cast to ElementFilterRow, and handler must already exist.
        handler.applyDiff((ElementFilterRow) row, diffType);
    }

    /**
     * The minWidth argument only scales the maximum width. It is computed in float, so
     * Integer.MAX_VALUE times 80, about 1.7e11, does not overflow int, and zero leaves the default
     * maximum. The real minimum is fixed at 30 for every column, and sorting is turned off.
     */
    private <T> TreeTableColumn<StatRow, T> createColumn(String name, int minWidth,
                                                         Function<StatRow, ObservableValue<T>> cellValueFactory,
                                                         Supplier<TreeTableCell<StatRow, T>> cellFactory) {
        TreeTableColumn<StatRow, T> column = new TreeTableColumn<>(name);
        if (minWidth != 0) {
            column.setMaxWidth((float) Integer.MAX_VALUE * minWidth);
        }
        column.setMinWidth(30);
        // Unwraps the TreeItem to its StatRow before applying the column's value function.
        column.setCellValueFactory(param -> cellValueFactory.apply(param.getValue().getValue()));
        column.setCellFactory(x -> cellFactory.get());
        column.setSortable(false);
        return column;
    }

    /**
     * Builds the percent cell id from the element and the row name; rows without an element get a
     * null id.
     */
    private String formatLabel(StatRow row) {
        String id = null;
        if (row.getElement() != null) {
            id = ElementIds.seoElementFilterPercentId(row.getElement().toString(), row.getName());
        }
        return id;
    }

    private TreeItem<StatRow> getSelectedItem() {
        return table.getSelectionModel().getSelectedItem();
    }

    /**
     * Each summary row reads from the shared ResultsManager, and the order of these adds is the
     * display order.
     */
    private void addSummaryNodes() {
        TreeItem<StatRow> summaryNode = new TreeItem<>(new HeadingItem("Summary"));
        summaryNode.setExpanded(true);
        table.getRoot().getChildren().add(summaryNode);
        summaryNode.getChildren().add(new TreeItem<>(new UrlCountRow(results)));
        summaryNode.getChildren().add(new TreeItem<>(new AltCountOverviewItem(results)));
        summaryNode.getChildren().add(new TreeItem<>(new CountOverviewItem(results)));
        summaryNode.getChildren().add(new TreeItem<>(new MetricRow(results)));
        summaryNode.getChildren().add(new TreeItem<>(new DiffCountRow(results)));
        summaryNode.getChildren().add(new TreeItem<>(new DiffNoneRow(results)));
    }

    /**
     * rootItem is added after any Summary heading, then gets a freshly built item per element, in
     * list order.
     */
    private void addElementItems(List<SeoElement> elements) {
        table.getRoot().getChildren().add(rootItem);

        for (SeoElement element : elements) {
            TreeItem<StatRow> nodeItem = createElementItem(element);
            rootItem.getChildren().add(nodeItem);
        }
    }

    /**
     * Makes a parent's children match its element's filter keys by index. Existing
     * ElementFilterRow items get the element, index and user-facing name set in place, missing
     * ones are appended, and any past the key count are removed. Example: 4 child rows and 6 keys
     * update rows 0 to 3 and append 2, while 6 rows and 4 keys update rows 0 to 3 and remove rows
     * 4 and 5. Reusing the TreeItems keeps their identity across refreshes.
     */
    private static void populateChildren(TreeItem<StatRow> parentRow) {
        SeoElement element = parentRow.getValue().getElement();
        for (int i = 0; i < element.getFilterKeys().size(); i++) {
            if (i < parentRow.getChildren().size()) {
                // Casts each existing child to ElementFilterRow, which holds for the children this
                // method appends.
                ElementFilterRow row = (ElementFilterRow) parentRow.getChildren().get(i).getValue();
                row.element = element;
                row.index = i;
                row.name = element.getFilterKeys().get(i).getUserFacingName(element.getResults().getConfigState());
            } else {
                final ElementFilterRow newItem = new ElementFilterRow(element, i);
                TreeItem<StatRow> child = new TreeItem<>(newItem);
                parentRow.getChildren().add(child);
            }
        }
        if (element.getFilterKeys().size() < parentRow.getChildren().size()) {
            parentRow.getChildren().remove(element.getFilterKeys().size(), parentRow.getChildren().size());
        }
    }

}
