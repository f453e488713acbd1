/*
 * Shows crawl results as a JavaFX tree table of site structure, with a fixed path column and a URL
 * count column placed before the columns the results provide. createNode and updateView each build
 * a fresh table through buildTable, which sets up columns, search index, selection model and
 * context menu, then attaches listeners through TableListenerBinder. clearTable detaches those
 * listeners before the old table is emptied. The helper classes ResultsChangeListener,
 * TableListenerBinder and TreeItemActionHandler reach back into the package-private fields
 * searchIndex, columnManager, expansionHandler, mouseState and needsRefresh. updateOnVisible
 * applies a pending refresh and flushes the search index only while mouseState allows an update.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.IntConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.PathColumn;
import seo.spider.columndata.PlaceholderColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.time.StopWatch;
import seo.spider.columndata.DisplayColumn;
import seo.spider.ui.treeview.TreeExpansionHelper;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.placeholder.PlaceholderData;
import uk.co.mivotor.seospider.placeholder.PlaceholderResolver;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.ui.contextmenu.ColumnContextMenuBuilder;
import uk.co.mivotor.ui.contextmenu.UrlTreeContextMenuProvider;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TableCellBehaviour;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.ValueFormatterCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TreeTableViewCopyHandler;
import uk.co.mivotor.utils.utils.NumberFormat;

public class TreeTablePane extends ColumnContextMenuBuilder<TreeItem<SiteStructureItem>> implements ResultsView, AppLifecycleListener {

    private static final Logger LOG = LogManager.getLogger(TreeTablePane.class);
    /**
     * Supplies the base names of the columns a search covers; getEnabledColumnData compares them
     * with each column's getDisplayBaseName.
     */
    private final Supplier<List<String>> columnNamesSupplier;
    private final Label itemCountLabel;
    private final MainWindow mainWindow;
    private final CrawlSettings crawlSettings;
    private final DialogSaveLocations dialogSaveLocations;
    private final DetailsPanel detailsPanel;
    private final Window window;
    private final TableListenerBinder listenerBinder;
    /**
     * Replaced by buildTable on every createNode or updateView, so listeners, search index and
     * selection model are recreated for each new instance.
     */
    TreeTableView<SiteStructureItem> treeTable;
    /**
     * Rebuilt with each table; it filters rows for search and supplies the row count shown in
     * itemCountLabel.
     */
    UrlTreeController searchIndex;
    ContentRequest results;
    /**
     * Created once in the constructor and reused across rebuilt tables; buildTable hands it each
     * new table through setTreeTableView.
     */
    final TreeColumnStateManager<TreeItem<SiteStructureItem>, SiteStructureItem> columnManager;
    final TreeExpansionHelper expansionHandler;
    private final Supplier<Optional<CrawlAnalysisTask>> statusSupplier;

    private StackPane container;
    private TreeTableSelectionModel<SiteStructureItem> selectionModel;

    /**
     * Receives mouse press and release from event filters on the table and focus changes from
     * TableListenerBinder; its canUpdate result gates updateOnVisible.
     */
    seo.spider.ui.DisplayColumn mouseState = new seo.spider.ui.DisplayColumn();

    final Label selectionCountLabel;
    /**
     * Set by ResultsChangeListener.onCleared and cleared by updateOnVisible after refreshing;
     * volatile makes the write visible to the thread that reads it.
     */
    volatile boolean needsRefresh;
    /**
     * True only after setActivity reports ANALYSING_CRAWL; applyFilters and the next setActivity
     * reset it, and updatePlaceholder passes it to the resolver.
     */
    private boolean analysing;
    private final SpiderConfig configStore;
    private final String tableName;

    public TreeTablePane(Supplier<List<String>> columnNamesSupplier, Label itemCountLabel,
                         Label selectionCountLabel, MainWindow mainWindow, CrawlSettings crawlSettings,
                         DialogSaveLocations dialogSaveLocations, DetailsPanel detailsPanel,
                         List<ColumnPrefsGetter> columns, String tableName, Window window,
                         Supplier<Optional<CrawlAnalysisTask>> statusSupplier, SpiderConfig configStore) {
        this.listenerBinder = new TableListenerBinder(this);
        this.columnNamesSupplier = columnNamesSupplier;
        this.itemCountLabel = itemCountLabel;
        this.selectionCountLabel = selectionCountLabel;
        this.mainWindow = mainWindow;
        this.crawlSettings = crawlSettings;
        this.dialogSaveLocations = dialogSaveLocations;
        this.detailsPanel = detailsPanel;
        this.window = window;
        this.statusSupplier = statusSupplier;
        this.configStore = configStore;

        // Copies the list so inserting at indexes 0 and 1 leaves the caller's list unchanged; for
        // columns [A, B] the manager gets [PathColumn, PlaceholderColumn, A, B], the same order as
        // the name and count columns that createTableColumns puts first.
        List<ColumnPrefsGetter> allColumns = new ArrayList<ColumnPrefsGetter>(columns);
        allColumns.add(0, new PathColumn());
        allColumns.add(1, new PlaceholderColumn());
        // The supplier runs later, inside the manager, and calls createTableColumns, which reads
        // results, so it can only work once buildTable has set results.
        this.columnManager = new TreeColumnStateManager<>(allColumns, tableName, () -> createTableColumns()
                .stream().collect(Collectors.toList()));
        expansionHandler = new TreeExpansionHelper(window);
        this.tableName = tableName;
    }

    @Override
    public void setActivity(SpiderActivity spiderActivity) {
        // The placeholder is resolved while analysing is still false, and the flag is set only
        // afterwards, so an ANALYSING_CRAWL activity shows up in the next updatePlaceholder call
        // (for example through reloadTable), not in this one.
        analysing = false;
        updatePlaceholder();
        if (spiderActivity == SpiderActivity.ANALYSING_CRAWL) {
            analysing = true;
        }
    }

    @Override
    public void refresh() {
        this.reloadTable();
    }

    @Override
    public void exportResults() {
        // Detaches the listeners and empties the root's children; the table stays inside its
        // container.
        this.clearTable();
    }

    @Override
    public void applyFilters() {
        this.analysing = false;
        this.reloadTable();
    }

    @Override
    public void setCrawlState(CrawlSettings crawlSettings) {
        // noop
    }

    @Override
    public void clearFilters() {
        treeTable.getSelectionModel().clearSelection();
    }

    @Override
    public StackPane createNode(ContentRequest results, CrawlSettings crawlSettings) {
        this.buildTable(results);
        this.container = new StackPane();
        container.getChildren().add(treeTable);
        return container;
    }

    @Override
    public void updateView(ContentRequest results, CrawlSettings crawlSettings) {
        // The old table is unbound and emptied before the new one replaces it in the same
        // container, so it no longer reacts to result or selection events.
        this.clearTable();
        container.getChildren().remove(treeTable);
        this.buildTable(results);
        container.getChildren().add(treeTable);
    }

    @Override
    public void search(String searchTerm, IntConsumer onFinished) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // The completion callback logs the elapsed time and the current row count, then passes the
        // filter's integer result on to onFinished.
        searchIndex.applyFilter(searchTerm, getEnabledColumnData(), i -> {
            LOG.info(() -> "Time for search: " + stopWatch.getResult() + ", items found " + getMatchCount());
            onFinished.accept(i);
        });
    }

    @Override
    public void prepareView() {
        itemCountLabel.setText(NumberFormat.USER.format(searchIndex.getRowCount()));
    }

    @Override
    public void resetView() {
        refreshSelectedItems();
    }

    @Override
    public int getResultCount() {
        return results.size();
    }

    public int getMatchCount() {
        return searchIndex.getRowCount();
    }

    @Override
    public void expandAll() {
        // Delegates to the column manager; expanding tree items is done through
        // TreeItemActionHandler instead.
        columnManager.resetColumns();
    }

    @Override
    public void collapseAll() {
        // Rebuilds the columns but keeps the sort. Sort columns are remembered by canonical name
        // and then looked up among the new columns, and names with no match are dropped. For
        // example, a sort on [Status, Path] where Status no longer exists comes back as [Path].
        List<String> sortOrder
                = treeTable.getSortOrder().stream()
                .map(aColumn -> getColumnData(aColumn).getCanonicalName())
                .collect(Collectors.toList());
        columnManager.rebuildColumns(createTableColumns());
        List<TreeTableColumn<SiteStructureItem, ?>> newSortOrder
                = sortOrder.stream()
                .map(cname -> treeTable.getColumns().stream()
                        .filter(col -> getColumnData(col).getCanonicalName().equals(cname)).findFirst())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
        treeTable.getSortOrder().setAll(newSortOrder);
    }

    @Override
    public List<DisplayColumn> getColumns() {
        // Columns whose base name equals the path title from UiStrings.getColumnPath() are left
        // out, and distinct drops any column object listed more than once.
        return treeTable.getVisibleLeafColumns().stream()
                // skip the path column
                .filter(column -> !getColumnData(column).getBaseName().equals(UiStrings.getColumnPath()))
                .distinct()
                .map(this::getColumnData)
                .collect(Collectors.toList());
    }

    @Override
    public void updateOnVisible(boolean prefsOnly) {
        // Work happens only when prefsOnly is true and mouseState.canUpdate() holds; otherwise
        // nothing runs, and a pending needsRefresh stays set for a later call.
        if (prefsOnly && mouseState.canUpdate()) {
            if (needsRefresh) {
                treeTable.refresh();
                needsRefresh = false;
            }
            searchIndex.flush();
            mainWindow.resetState();
            itemCountLabel.setText(NumberFormat.USER.format(searchIndex.getRowCount()));
        }
    }

    @Override
    public void applyPreferences() {
        install(treeTable, results, columnManager);
    }

    @Override
    public ColumnPrefsAccess getColumnPrefsAccess() {
        return columnManager;
    }

    @Override
    public ReportTable getExportModel(ContentRequest request) {
        // Takes the key from each visible leaf column's DisplayColumn user data, in on-screen
        // order, so the export follows the visible column order.
        List keys = treeTable.getVisibleLeafColumns().stream()
                .map(column -> ((DisplayColumn) column.getUserData()).getKey())
                .collect(Collectors.toList());
        return new TreeTableExportModel(treeTable, keys);
    }

    @Override
    public void onStart() {
        treeTable.refresh();
    }

    @Override
    public void onStop() {
        treeTable.refresh();
    }

    public void findTableColumns(List<String> elementPath) {
        // walk down the tree along the given names, expanding on the way, and select the deepest match
        TreeItem<SiteStructureItem> rootItem = treeTable.getRoot();
        // A term with no matching child is skipped, and the walk goes on from the same node, so
        // [a, x, b] still reaches a/b when x does not exist.
        for (String searchTerm : elementPath) {
            for (TreeItem<SiteStructureItem> item : rootItem.getChildren()) {
                if (searchTerm.equals(item.getValue().getPathComponent())) {
                    // Expands the parent of each match, so the last matched item itself stays
                    // collapsed.
                    rootItem.setExpanded(true);
                    rootItem = item;
                    break;
                }
            }
        }
        // When nothing matched, rootItem is still the table's root, and that is what gets scrolled
        // to and selected.
        treeTable.getSelectionModel().clearSelection();
        int row = treeTable.getRow(rootItem);
        treeTable.scrollTo(row);
        treeTable.getSelectionModel().select(rootItem);
    }

    @Override
    protected <V extends TableColumnBase<TreeItem<SiteStructureItem>, ?>> List<V> createColumns(
            List<DisplayColumn> columnData) {
        return (List<V>) createTreeTableColumns(columnData);
    }

    @Override
    protected List<TableColumnBase<TreeItem<SiteStructureItem>, ?>> getTableColumns() {
        return treeTable.getColumns().stream()
                .collect(Collectors.toList());
    }

    @Override
    protected void prepareHide() {
        treeTable.getSelectionModel().clearSelection();
    }

    private DisplayColumn getColumnData(
            TableColumnBase<TreeItem<SiteStructureItem>, ?> column) {
        return (DisplayColumn) column.getUserData();
    }

    /**
     * Reads the supplier fresh on each call and keeps table columns in their table order; an empty
     * name list gives no columns to search.
     */
    private List<DisplayColumn> getEnabledColumnData() {
        List<String> enabledColumns = columnNamesSupplier.get();
        return getTableColumns().stream()
                .map(this::getColumnData)
                .filter(column -> enabledColumns.contains(column.getDisplayBaseName()))
                .collect(Collectors.toList());
    }

    final void refreshSelectedItems() {
        // Items whose getSpiderUrl is null are dropped, so a selection made only of such items
        // resets the details panel.
        List<UrlRecord> urlInfoList
                = new ArrayList<>(selectionModel.getSelectedItems()).stream()
                .map(SiteStructureItem::getSpiderUrl)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (urlInfoList.isEmpty()) {
            detailsPanel.reset();
        } else {
            // Checked against the unfiltered selection: forwardItem runs only when exactly one
            // item is selected, while executeRefresh runs for any non-empty URL list.
            if (selectionModel.getSelectedItems().size() == 1) {
                detailsPanel.forwardItem(this);
            }
            executeRefresh(detailsPanel, urlInfoList);
        }
    }

    private void buildTable(ContentRequest results) {
        detailsPanel.reset();
        // Must come before updatePlaceholder, UrlTreeController and createTableColumns, because
        // all three read results.
        this.results = results;

        // sort out the table...
        treeTable = new TreeTableView<>();

        // record whether or not the mouse is currently pressed over the table
        treeTable.addEventFilter(MouseEvent.MOUSE_PRESSED, me -> mouseState.mousePressed());
        treeTable.addEventFilter(MouseEvent.MOUSE_RELEASED, me -> mouseState.mouseReleased());

        // set the element id of the table
        treeTable.setId(ElementIds.masterTableId(tableName));

        // set up the column manager
        columnManager.setTreeTableView(treeTable);

        // common attributes
        treeTable.setShowRoot(false);
        treeTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        treeTable.getSelectionModel().setCellSelectionEnabled(true);

        treeTable.setTableMenuButtonVisible(true);

        // clear the cell selection whenever the table is sorted
        treeTable.setOnSort(e -> {
            treeTable.getSelectionModel().clearSelection();
        });

        updatePlaceholder();

        // set up search
        searchIndex = new UrlTreeController(window, this.results, treeTable);

        itemCountLabel.setText("0");

        // Must exist before the columns are built, since every column's cell factory is given this
        // selection model.
        selectionModel = new TreeTableSelectionModel<>(treeTable);

        // add columns
        columnManager.rebuildColumns(createTableColumns());

        // set up context menu
        UrlTreeContextMenuProvider contextMenuProvider
                = new UrlTreeContextMenuProvider(mainWindow,
                crawlSettings,
                dialogSaveLocations,
                detailsPanel,
                new TreeItemActionHandler(this),
                expansionHandler::getExpandLevel,
                window);
        TableContextMenu<TreeItem<SiteStructureItem>> contextMenu = new TableContextMenu<>(selectionModel,
                new TreeTableViewCopyHandler(treeTable), contextMenuProvider);
        contextMenu.enable();

        // Listeners are attached last, so they only ever see the finished table, results and
        // search index.
        listenerBinder.bind();
    }

    private void clearTable() {
        // Detaching first means emptying the root below no longer reaches the details panel or the
        // search index through these listeners.
        listenerBinder.unbind();
        // wipe this out immediately
        treeTable.getRoot().getChildren().clear();
    }

    /**
     * Same order as the prefs list from the constructor: path at index 0, URL count at 1, then the
     * result columns.
     */
    private List<TreeTableColumn<SiteStructureItem, ?>> createTableColumns() {
        List<TreeTableColumn<SiteStructureItem, ?>> columns = new ArrayList<>();
        columns.add(createNameColumn());
        columns.add(createCountColumn());
        columns.addAll(createTreeTableColumns(results.getColumns()));
        return columns;
    }

    private TreeTableColumn<SiteStructureItem, String> createNameColumn() {
        final TreeTableColumn<SiteStructureItem, String> column = new TreeTableColumn<>(UiStrings.getColumnPath());
        // Each row shows only its own path component, so the tree's indentation conveys the full
        // path.
        column.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().getValue().getPathComponent()));
        final PathColumn columnData = new PathColumn();
        column.setUserData(columnData);
        column.setPrefWidth(columnData.getWidth());
        final List<TableCellBehaviour<?, ?>> behaviors = Arrays.asList(new MouseSelectCellBehaviour(), new TableCellBehaviourImpl());
        column.setCellFactory(new ComposableTableCellFactory<TreeItem<SiteStructureItem>,
                TreeTableView<SiteStructureItem>>(behaviors, selectionModel).getTreeTableCellFactory());
        return column;
    }

    private TreeTableColumn<SiteStructureItem, Number> createCountColumn() {
        final TreeTableColumn<SiteStructureItem, Number> column = new TreeTableColumn<>(UiStrings.getColumnUrls());
        // Bound to the item's totalProperty, so the cell follows later changes to the total
        // without a table refresh.
        column.setCellValueFactory(data -> data.getValue().getValue().totalProperty());
        final PlaceholderColumn columnData = new PlaceholderColumn();
        column.setUserData(columnData);
        column.setPrefWidth(columnData.getWidth());
        final List<TableCellBehaviour<?, ?>> behaviors = Arrays.asList(new MouseSelectCellBehaviour(),
                new ValueFormatterCellBehaviour<>(columnData::format));
        column.setCellFactory(new ComposableTableCellFactory<TreeItem<SiteStructureItem>,
                TreeTableView<SiteStructureItem>>(behaviors, selectionModel).getTreeTableCellFactory());
        return column;
    }

    final List<TreeTableColumn<SiteStructureItem, ?>> createTreeTableColumns(List<DisplayColumn> columns) {
        final List<TreeTableColumn<SiteStructureItem, ?>> treeTableColumns = new ArrayList<>();
        for (DisplayColumn columnData : columns) {
            // The raw Callback cast lets each column take its value type from toObservable;
            // createDataColumn calls it with the row's value.
            Callback<?, ObservableValue<?>> dataCallback = columnData::toObservable;
            treeTableColumns.add(createDataColumn(columnData, (Callback) dataCallback));
        }
        return treeTableColumns;
    }

    private <T> TreeTableColumn<SiteStructureItem, T> createDataColumn(DisplayColumn columnData,
                                                                       Callback<T, ObservableValue<T>> callBack) {
        final TreeTableColumn<SiteStructureItem, T> column
                = new TreeTableColumn<>(columnData.getTitle());
        column.setPrefWidth(columnData.getWidth());
        column.setUserData(columnData);
        // Rows without a UrlRecord get a null observable, which JavaFX renders as an empty cell.
        column.setCellValueFactory(param -> {
            UrlRecord ui = param.getValue().getValue().getSpiderUrl();
            if (ui == null) {
                return null;
            }
            return callBack.call((T) columnData.getValue(ui));
        });
        final List<TableCellBehaviour<?, ?>> behaviors
                = Arrays.asList(new MouseSelectCellBehaviour(),
                new ValueFormatterCellBehaviour<>(columnData::format));
        column.setCellFactory(new ComposableTableCellFactory<TreeItem<SiteStructureItem>,
                TreeTableView<SiteStructureItem>>(behaviors, selectionModel).getTreeTableCellFactory());
        return column;
    }

    private void reloadTable() {
        updatePlaceholder();
        // Only recomputes the placeholder and redraws cells; columns and the search index are kept
        // as they are.
        treeTable.refresh();
    }

    private void updatePlaceholder() {
        // The text depends on the results' display strategy, the analysis status supplier, the
        // analysing flag and the config store; PlaceholderResolver decides which of the supplied
        // texts is used.
        String text = PlaceholderResolver.resolveText(results.getDisplayStrategy(),
                PlaceholderData::getTableViewText,
                statusSupplier,
                analysing,
                () -> PlaceholderData.getDefault().getTableViewText(),
                UiStrings::getTableViewPlaceholderCrawlAnalysis,
                this.configStore);
        treeTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder(text, TextAlignment.CENTER));
    }
}
