/*
 * Adapts the column state base class to a JavaFX TreeTableView. The base class drives column
 * creation, clearing, removal, sort types and sort listeners, and these overrides carry each step
 * out on the tree table. Sort listeners are tracked by canonical column name, so each column has
 * at most one attached. setTreeTableView must be called before any override that touches the tree
 * table.
 */
package seo.spider.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

import uk.co.mivotor.utils.ui.javafx.util.AbstractColumnStateMgr;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.utils.SortType;

/**
 * Manages the state of a tree table view relative to it's columns.
 *
 */
public class TreeColumnStateManager<S, V> extends AbstractColumnStateMgr<S> {
   /**
    * Called by createColumns each time the base class asks for columns.
    */
   private final Supplier<List<TableColumnBase<S, ?>>> columnsSupplier;
   private final Map<String, TreeColumnSortListener> sortListeners = new HashMap<>();

   private TreeTableView<V> treeTable;

   public TreeColumnStateManager(List<ColumnPrefsGetter> columnPrefsGetters,
                                 String tableName,
                                 Supplier<List<TableColumnBase<S, ?>>> columnsSupplier) {
      // The base class receives the table name with a "_tree" suffix.
      super(columnPrefsGetters, tableName + "_tree");
      this.columnsSupplier = columnsSupplier;
   }

   public void setTreeTableView(TreeTableView<V> treeTable) {
      this.treeTable = treeTable;
   }

   @Override
   protected <B extends TableColumnBase<S, ?>> ObservableList<B> getVisibleTableColumns() {
      // Unchecked cast of the tree table's live column list to whatever column type the base class
      // asks for.
      return (ObservableList<B>) treeTable.getColumns();
   }

   @Override
   protected void setSortType(TableColumnBase<S, ?> col, SortType sortType) {
      // UNSORTED maps to an empty Optional, so the column keeps its current sort type.
      toTreeSortType(sortType).ifPresent( ty -> asTreeColumn(col).setSortType(ty));
   }

   @Override
   protected void clearTableColumns() {
      // clear the columns
      treeTable.getColumns().clear();

   }

   @Override
   protected List<TableColumnBase<S, ?>> createColumns() {
      return this.columnsSupplier.get();
   }

   @Override
   protected void removeTableColumn(TableColumnBase<S, ?> c) {
      treeTable.getColumns().remove(asTreeColumn(c));
   }

   @Override
   protected void enableColumnSortListener(TableColumnBase<S, ?> c) {
      // Any listener already held under this column's name is detached first, so enabling again
      // never leaves two listeners on one column.
      removeSortListener(c);
      TreeColumnSortListener l = new TreeColumnSortListener(this, asTreeColumn(c));
      l.attach();
      this.sortListeners.put(getTableColumnData(c).getCanonicalName(), l);

   }

   @Override
   protected void removeColumnSortListeners() {
      // Every listener is detached before the map is emptied, so none stays attached without being
      // tracked.
      this.sortListeners.values().forEach( l -> l.detach());
      this.sortListeners.clear();
   }
   private void removeSortListener(TableColumnBase<S, ?> col) {
      String colName = getTableColumnData(col).getCanonicalName();
      TreeColumnSortListener l = this.sortListeners.get(colName);
      if (null != l) {
         l.detach();
         this.sortListeners.remove(colName);
      }
   }

   private Optional<TreeTableColumn.SortType> toTreeSortType(SortType sortType) {
      Optional<TreeTableColumn.SortType> result = Optional.empty();
      switch (sortType) {
         case ASCENDING:
            result = Optional.of(TreeTableColumn.SortType.ASCENDING);
            break;
         case DESCENDING:
            result = Optional.of(TreeTableColumn.SortType.DESCENDING);
            break;
         case UNSORTED:
            break;
         // Only reached by a SortType constant not listed above. The assert trips only when
         // assertions are enabled; otherwise the result stays empty.
         default:
            // Should never get here
            assert false;
      }
      return result;
   }


   /**
    * At run time this checks only that the column is a TreeTableColumn; its type arguments are not
    * checked.
    */
   private TreeTableColumn<V,?> asTreeColumn(TableColumnBase<S, ?> col) {
      return (TreeTableColumn<V, ?>) col;
   }

   private TableColumnBase<S, ?> asTableColumnBase(TreeTableColumn<V, ?> col) {
      return (TableColumnBase<S, ?>) (TableColumnBase<?, ?>) col;
   }


}
