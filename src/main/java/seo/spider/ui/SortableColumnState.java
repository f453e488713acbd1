/*
 * Column-state manager for a SpiderTable: it implements the AbstractColumnStateMgr hooks by
 * reading, clearing and removing the table's columns, building new ones from columnsSupplier, and
 * setting sort types. One SortTypeListener per column, keyed by canonical name, feeds sort changes
 * back into the prefs. setTable must run before any hook that touches the table, because table
 * starts out null.
 */
package seo.spider.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;

import seo.spider.ui.table.SpiderTable;

import uk.co.mivotor.utils.ui.javafx.util.AbstractColumnStateMgr;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.utils.SortType;

public class SortableColumnState<S> extends AbstractColumnStateMgr<S> {
   private final Supplier<List<TableColumnBase<S, ?>>> columnsSupplier;
   /**
    * Keyed by canonical column name, so at most one listener per name is registered.
    */
   private final Map<String, SortTypeListener> sortListeners = new HashMap();
   private SpiderTable<S> table;

   public SortableColumnState(List<ColumnPrefsGetter> prefGetters, String id, Supplier<List<TableColumnBase<S, ?>>> columnsSupplier) {
      // Prefs are stored under id plus "_list", so an id of "internal" uses "internal_list".
      super(prefGetters, id + "_list");
      this.columnsSupplier = columnsSupplier;
   }

   public void setTable(SpiderTable<S> table) {
      this.table = table;
   }

   protected <V extends TableColumnBase<S, ?>> ObservableList<V> getVisibleTableColumns() {
      return (ObservableList<V>) (ObservableList<?>) this.table.getColumns();
   }

   protected void setSortType(TableColumnBase<S, ?> column, SortType sortType) {
      // UNSORTED maps to an empty Optional, so the column keeps whatever sort type it already has.
      this.toFxSortType(sortType).ifPresent((fxSortType) -> {
         this.asTableColumn(column).setSortType(fxSortType);
      });
   }

   protected void clearTableColumns() {
      this.table.getColumns().clear();
   }

   protected List<TableColumnBase<S, ?>> createColumns() {
      return (List)this.columnsSupplier.get();
   }

   protected void removeTableColumn(TableColumnBase<S, ?> column) {
      this.table.getColumns().remove(this.asTableColumn(column));
   }

   protected void enableColumnSortListener(TableColumnBase<S, ?> column) {
      // Dropping the old listener first stops a re-enabled column from ending up with two
      // listeners that each save the prefs.
      this.removeSortListener(column);
      SortTypeListener listener = new SortTypeListener(this, this.asTableColumn(column));
      listener.register();
      this.sortListeners.put(this.getTableColumnData(column).getCanonicalName(), listener);
   }

   protected void removeColumnSortListeners() {
      // Every listener is detached before the map is emptied, so none stays attached to its
      // column.
      this.sortListeners.values().forEach(SortTypeListener::unregister);
      this.sortListeners.clear();
   }

   private void removeSortListener(TableColumnBase<S, ?> column) {
      String columnName = this.getTableColumnData(column).getCanonicalName();
      SortTypeListener listener = this.sortListeners.get(columnName);
      if(listener != null) {
         listener.unregister();
         this.sortListeners.remove(columnName);
      }

   }

   private Optional<TableColumn.SortType> toFxSortType(SortType sortType) {
      Optional<TableColumn.SortType> fxSortTypeOption = Optional.empty();
      switch(sortType) {
      case ASCENDING:
         fxSortTypeOption = Optional.of(TableColumn.SortType.ASCENDING);
         break;
      case DESCENDING:
         fxSortTypeOption = Optional.of(TableColumn.SortType.DESCENDING);
         break;
      case UNSORTED:
         break;
      default:
         // This only trips when assertions are enabled; otherwise an unexpected value yields an
         // empty Optional.
         assert false;
      }

      return fxSortTypeOption;
   }

   /**
    * Every column passed here must be a TableColumn, or the cast throws ClassCastException.
    */
   private TableColumn<S, ?> asTableColumn(TableColumnBase<S, ?> column) {
      return (TableColumn)column;
   }
}
