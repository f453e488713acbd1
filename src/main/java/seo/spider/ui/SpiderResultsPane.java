/*
 * Shows the URL records of one ContentRequest in a SpiderTable inside a StackPane, with a
 * row-number column first and then one TableColumn per DisplayColumn of the request. createNode
 * and updateView build the table, hand it to a SortableColumnState that rebuilds the columns, and
 * fill the rows from a copy of the request's URLs. Edits queued in operationBuffer, and a refresh
 * marked by dirty, wait until updateOnVisible reports the pane shown and the table ready. The
 * placeholder text is resolved from the request's display strategy, the crawl-analysis supplier
 * and the analysing flag. createNode must run before any method that uses table or container.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.IntConsumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.PosColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.SortData;
import seo.spider.ui.table.SpiderTable;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.placeholder.PlaceholderData;
import uk.co.mivotor.seospider.placeholder.PlaceholderResolver;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.ui.contextmenu.ColumnContextMenuBuilder;
import uk.co.mivotor.ui.contextmenu.SimpleTableContextMenuBuilder;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.PosCellBehaviour;
import uk.co.mivotor.utils.ui.table.ValueFormatterCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.utils.NumberFormat;

public class SpiderResultsPane extends ColumnContextMenuBuilder<UrlRecord> implements ResultsView, AppLifecycleListener {
   private static final Logger LOGGER = LogManager.getLogger(SpiderResultsPane.class);
   private final Window window;
   private final Supplier<List<String>> columnNamesSupplier;
   private final Label countLabel;
   final Label emptyLabel;
   private final DetailsPanel selectionHandler;
   private final MainWindow updater;
   private final DialogSaveLocations prefsProvider;
   private final CrawlSettings cellOptions;
   /**
    * Built with a PosColumn prepended to the given pref getters, matching the row-number column
    * that buildColumns puts first.
    */
   final SortableColumnState<UrlRecord> columnStateMgr;
   private final Supplier<SortData> sortSupplier;
   private final String prefsKey;
   private final Supplier<Optional<CrawlAnalysisTask>> crawlSupplier;
   private final SpiderConfig config;
   /**
    * Started in populateTable and stopped in clearTable.
    */
   private final PoppedUrl tableUpdater = new PoppedUrl(this);
   /**
    * Replaced in populateTable, which drops anything queued before the rows were copied.
    */
   ListOperationsBuffer operationBuffer = new ListOperationsBuffer();
   SpiderTable<UrlRecord> table;
   ContentRequest crawl;
   private StackPane container;
   private ListTableSelectionModel<UrlRecord> selectionModel;
   /**
    * Volatile, so a write made on another thread is seen here; updateOnVisible refreshes once and
    * then clears it.
    */
   volatile boolean dirty;
   /**
    * Read by updatePlaceholder; it is set only for ANALYSING_CRAWL and is cleared by setActivity
    * and applyFilters.
    */
   private boolean analysing = false;

   public SpiderResultsPane(Window window, Supplier<List<String>> columnNamesSupplier, Label countLabel, Label emptyLabel, DetailsPanel selectionHandler, MainWindow updater, DialogSaveLocations prefsProvider, CrawlSettings cellOptions, List<ColumnPrefsGetter> prefGetters, Supplier<SortData> sortSupplier, String prefsKey, Supplier<Optional<CrawlAnalysisTask>> crawlSupplier, SpiderConfig config) {
      this.window = window;
      this.columnNamesSupplier = columnNamesSupplier;
      this.countLabel = countLabel;
      this.emptyLabel = emptyLabel;
      this.selectionHandler = selectionHandler;
      this.updater = updater;
      this.prefsProvider = prefsProvider;
      this.cellOptions = cellOptions;
      this.sortSupplier = sortSupplier;
      this.prefsKey = prefsKey;
      this.crawlSupplier = crawlSupplier;
      this.config = config;
      List<ColumnPrefsGetter> allPrefGetters = new ArrayList(prefGetters);
      allPrefGetters.add(0, new PosColumn());
      // The manager builds columns through buildColumns, which reads crawl, so crawl must be set
      // before the manager builds any.
      this.columnStateMgr = new SortableColumnState<>(allPrefGetters, prefsKey, this::buildColumns);
   }

   @Override
   public void setActivity(SpiderActivity spiderActivity) {
      // The placeholder is recomputed while analysing is still false; the flag set below only
      // affects later placeholder updates, such as those from refreshTable.
      this.analysing = false;
      this.updatePlaceholder();
      if(spiderActivity == SpiderActivity.ANALYSING_CRAWL) {
         this.analysing = true;
      }

   }

   @Override
   public void refresh() {
      this.refreshTable();
   }

   @Override
   public void exportResults() {
      this.clearTable();
   }

   @Override
   public void applyFilters() {
      this.analysing = false;
      this.refreshTable();
   }

   @Override
   public void setCrawlState(CrawlSettings crawlSettings) {
   }

   @Override
   public void clearFilters() {
      this.table.getSelectionModel().clearSelection();
   }

   @Override
   public StackPane createNode(ContentRequest crawl, CrawlSettings settings) {
      this.buildTable(crawl);
      this.container = new StackPane();
      this.container.getChildren().add(this.table);
      return this.container;
   }

   @Override
   public void updateView(ContentRequest crawl, CrawlSettings settings) {
      // The old table is emptied and its updater stopped before a new table for the new request
      // replaces it in the container.
      this.clearTable();
      this.container.getChildren().remove(this.table);
      this.buildTable(crawl);
      this.container.getChildren().add(this.table);
   }

   @Override
   public void search(String filterText, IntConsumer countSetter) {
      if(!filterText.isEmpty()) {
         // filterText is used unescaped as a regex: "blog" becomes ".*blog.*", a dot matches any
         // character, and an invalid pattern throws PatternSyntaxException. The set of searched
         // columns is fixed when search runs.
         Pattern pattern = Pattern.compile(".*" + filterText + ".*");
         List<DisplayColumn> filteredColumns = this.getFilteredColumns();
         this.table.setFilter((record) -> {
            return filteredColumns.stream().anyMatch((metricColumn) -> {
               return metricColumn.matches(record, pattern);
            });
         }, countSetter);
      } else {
         // An empty filter passes null, which removes any filter.
         this.table.setFilter(null, countSetter);
      }

   }

   @Override
   public void prepareView() {
      this.applySortPrefs();
   }

   @Override
   public void resetView() {
      this.onSelectionChanged();
   }

   public void updateCountLabel() {
      // Counts table.getItems(), the rows shown, while getResultCount counts the whole request.
      String itemCount = NumberFormat.USER.format(this.table.getItems().size());
      this.countLabel.setText(itemCount);
   }

   @Override
   public int getResultCount() {
      return this.crawl.size();
   }

   @Override
   public void expandAll() {
      this.columnStateMgr.resetColumns();
   }

   @Override
   public void collapseAll() {
      // Keep the current sort order across the rebuild
      List<String> columnNameList = (List)this.table.getSortOrder().stream().map((column) -> {
         return this.getColumnPrefs((TableColumnBase)column).getCanonicalName();
      }).collect(Collectors.toList());
      // Example: when the table is sorted by Status then Title and Title is gone after the
      // rebuild, the sort order becomes Status alone, because names with no matching column are
      // dropped.
      this.columnStateMgr.rebuildColumns(this.buildColumns());
      List<TableColumn<UrlRecord, ?>> list = (List)columnNameList.stream().map((name) -> {
         return this.table.getColumns().stream().filter((column) -> {
            return this.getColumnPrefs(column).getCanonicalName().equals(name);
         }).findFirst();
      }).filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList());
      this.table.getSortOrder().setAll(list);
   }

   @Override
   public List<DisplayColumn> getColumns() {
      // The row-number column, whose base name is "Pos", is left out, and a column seen twice is
      // kept once.
      return (List)this.table.getVisibleLeafColumns().stream().filter((column) -> {
         return !this.getColumnPrefs(column).getBaseName().equals("Pos");
      }).distinct().map(this::getColumnPrefs).collect(Collectors.toList());
   }

   @Override
   public void updateOnVisible(boolean selected) {
      // While the pane is hidden or the table is not ready, both the refresh and the queued
      // operations wait for a later call.
      if(selected && this.table.isTableReady()) {
         if(this.dirty) {
            this.refreshTable();
            this.dirty = false;
         }

         // Operations are applied in their queued order to the source items, after any refresh.
         this.operationBuffer.drainOperations().forEach((consumer) -> {
            consumer.accept(this.table.getSourceItems());
         });
      }

   }

   @Override
   public void applyPreferences() {
      this.install(this.table, this.crawl, this.columnStateMgr);
   }

   @Override
   public ColumnPrefsAccess getColumnPrefsAccess() {
      return this.columnStateMgr;
   }

   @Override
   public ReportTable getExportModel(ContentRequest contentRequest) {
      return new TableViewModel(this.table);
   }

   @Override
   public void onStart() {
      this.refreshTable();
   }

   @Override
   public void onStop() {
      this.refreshTable();
   }

   @Override
   protected <V extends TableColumnBase<UrlRecord, ?>> List<V> createColumns(List<DisplayColumn> columns) {
      return (List<V>)(List)this.createTableColumns(columns);
   }

   @Override
   protected List<TableColumnBase<UrlRecord, ?>> getTableColumns() {
      return new ArrayList(this.table.getColumns());
   }

   @Override
   protected void prepareHide() {
      this.table.getSelectionModel().clearSelection();
   }

   private DisplayColumn getColumnPrefs(TableColumnBase<UrlRecord, ?> tableColumn) {
      return (DisplayColumn)tableColumn.getUserData();
   }

   // Logs the positions of null entries in the selection
   private void findTableColumns(List<UrlRecord> urls) {
      // Example: a selection of [a, null, b, null] logs 2 null urls in a total of 4, at positions
      // [1, 3].
      List<Integer> list = new ArrayList();
      int index = 0;

      for(UrlRecord url : urls) {
         if(url == null) {
            list.add(Integer.valueOf(index));
         }
         ++index;
      }

      if(!list.isEmpty()) {
         String msg = String.format("%d null url(s) detected in a total of %d selected urls %s", new Object[]{Integer.valueOf(list.size()), Integer.valueOf(urls.size()), list.toString()});
         LOGGER.warn(msg);
      }

   }

   final void onSelectionChanged() {
      // The list is a copy, so later selection changes do not alter the list passed on.
      List<UrlRecord> urls = new ArrayList(this.table.getSelectionModel().getSelectedItems());
      if(urls.isEmpty()) {
         this.selectionHandler.reset();
      } else {
         this.findTableColumns(urls);
         // Only a single selection is forwarded as an item, while executeRefresh gets every
         // non-empty selection, nulls included.
         if(this.table.getSelectionModel().getSelectedItems().size() == 1) {
            this.selectionHandler.forwardItem(this);
         }

         this.executeRefresh(this.selectionHandler, urls);
      }

   }

   private void buildTable(ContentRequest contentRequest) {
      // Order matters: crawl is set before updatePlaceholder and buildColumns read it,
      // selectionModel exists before the column cell factories capture it, and the manager gets
      // the table before rebuildColumns uses it.
      this.selectionHandler.reset();
      this.crawl = contentRequest;
      this.table = new SpiderTable<>(this.window);
      this.table.setId(ElementIds.masterTableId(this.prefsKey));
      this.table.setTableMenuButtonVisible(true);
      this.updatePlaceholder();
      this.selectionModel = new ListTableSelectionModel(this.table);
      SimpleTableContextMenuBuilder builder = new SimpleTableContextMenuBuilder(this.updater, this.cellOptions, this.prefsProvider, this.window, this.selectionHandler);
      (new TableContextMenu(this.selectionModel, new ListTableViewCopyHandler(this.table), builder)).enable();
      this.columnStateMgr.setTable(this.table);
      this.columnStateMgr.rebuildColumns(this.buildColumns());
      this.populateTable();
   }

   private void clearTable() {
      // The updater is stopped before the source items are emptied and the shown count drops to 0.
      this.tableUpdater.stop();
      this.countLabel.setText("0");
      this.table.getSourceItems().clear();
   }

   private void populateTable() {
      // Locking the request keeps the updater start, the URL copy and the buffer swap together
      // against other code that holds the same lock.
      synchronized(this.crawl) {
         this.tableUpdater.start();
         this.table.getSourceItems().addAll(this.crawl.copyUrls());
         this.operationBuffer = new ListOperationsBuffer();
      }
   }

   private List<TableColumnBase<UrlRecord, ?>> buildColumns() {
      List<TableColumnBase<UrlRecord, ?>> columns = new ArrayList();
      // The row-number column goes first, matching the PosColumn at index 0 of the pref getters.
      columns.add(this.createPosColumn());
      columns.addAll(this.createTableColumns(this.crawl.getColumns()));
      return columns;
   }

   final List<TableColumn<UrlRecord, ?>> createTableColumns(List<DisplayColumn> columns) {
      List<TableColumn<UrlRecord, ?>> tableColumns = new ArrayList();

      for(DisplayColumn column : columns) {
         // Each column's own toObservable wraps its cell values.
         tableColumns.add(this.createColumn(column, (Callback)column::toObservable));
      }

      return tableColumns;
   }

   private <T> TableColumn<UrlRecord, T> createColumn(DisplayColumn column, Callback<T, ObservableValue<T>> valueMapper) {
      TableColumn<UrlRecord, T> tableColumn = new TableColumn(column.getHeaderText());
      tableColumn.setPrefWidth(column.getWidth());
      tableColumn.setUserData(column);
      // The cell value is column.getValue of the row's record, passed through valueMapper.
      tableColumn.setCellValueFactory((cellData) -> {
         return (ObservableValue)valueMapper.call((T)column.getValue(cellData.getValue()));
      });
      // Cells combine mouse selection with display formatting by column.format, and share the
      // pane's selectionModel.
      tableColumn.setCellFactory((new ComposableTableCellFactory(Arrays.asList(new MouseSelectCellBehaviour(), new ValueFormatterCellBehaviour(column::format)), this.selectionModel)).getTableCellFactory());
      // When the column has no comparator, the TableColumn default comparator stays in place.
      if(column.getComparator() != null) {
         tableColumn.setComparator(column.getComparator());
      }

      return tableColumn;
   }

   private void applySortPrefs() {
      SortData sortData = this.sortSupplier.get();
      // With NONE nothing is sorted; otherwise only the first top-level column with the same
      // canonical name gets the sort type and joins the sort order, and if no column matches,
      // nothing is sorted.
      if(sortData != SortData.NONE) {
         Iterator iterator = this.table.getColumns().iterator();

         while(iterator.hasNext()) {
            TableColumn<UrlRecord, ?> column = (TableColumn)iterator.next();
            if(((DisplayColumn)column.getUserData()).getCanonicalName().equals(sortData.getSortColumn().getCanonicalName())) {
               this.columnStateMgr.setSortType(column, sortData.getSortType());
               this.table.getSortOrder().add(column);
               break;
            }
         }
      }

   }

   /**
    * The header is empty and the user data is a PosColumn, which getColumnPrefs returns for this
    * column like any other.
    */
   private TableColumn<UrlRecord, String> createPosColumn() {
      TableColumn<UrlRecord, String> tableColumn = new TableColumn("");
      tableColumn.setCellValueFactory((cellData) -> {
         // PosCellBehaviour shows the row's number from the cell's index; the value stays empty, as PosColumn's.
         return new ReadOnlyObjectWrapper<String>(null);
      });
      tableColumn.setCellFactory((new ComposableTableCellFactory(Arrays.asList(new MouseSelectCellBehaviour(), new PosCellBehaviour(tableColumn)), this.selectionModel)).getTableCellFactory());
      tableColumn.setUserData(new PosColumn());
      return tableColumn;
   }

   private List<DisplayColumn> getFilteredColumns() {
      // A column is searched only if its display base name is in the supplied list, checked with
      // equals.
      List<String> names = (List)this.columnNamesSupplier.get();
      return (List)this.getTableColumns().stream().map(this::getColumnPrefs).filter((metricColumn) -> {
         return names.contains(metricColumn.getDisplayBaseName());
      }).collect(Collectors.toList());
   }

   public void refreshTable() {
      // The placeholder is recomputed before the table redraws its cells.
      this.updatePlaceholder();
      this.table.refresh();
   }

   private void updatePlaceholder() {
      String text = PlaceholderResolver.resolveText(this.crawl.getDisplayStrategy(), PlaceholderData::getTableViewText, this.crawlSupplier, this.analysing, () -> {
         return PlaceholderData.getDefault().getTableViewText();
      }, UiStrings::getTableViewPlaceholderCrawlAnalysis, this.config);
      this.table.setPlaceholder(PlaceholderUtils.createTextPlaceholder(text, TextAlignment.CENTER));
   }
}
