/*
 * Watches one tree table column's sort type. On each change it maps the value to the prefs
 * SortType, stores it in that column's prefs entry and saves all column prefs through the column
 * state manager. Nothing is recorded until attach is called. detach removes the listener from the
 * column's property.
 */
package seo.spider.ui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeTableColumn;

import uk.co.mivotor.utils.ui.javafx.util.AbstractColumnStateMgr;
import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.utils.SortType;

/**
 * Stores the sort type of a tree table column in the column prefs whenever it changes: the tree
 * table counterpart of SortTypeListener.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TreeColumnSortListener implements ChangeListener<TreeTableColumn.SortType> {
   private final AbstractColumnStateMgr owner;
   private final TreeTableColumn column;

   public TreeColumnSortListener(AbstractColumnStateMgr owner, TreeTableColumn column) {
      this.owner = owner;
      this.column = column;
   }

   public void attach() {
      this.column.sortTypeProperty().addListener(this);
   }

   public void detach() {
      this.column.sortTypeProperty().removeListener(this);
   }

   @Override
   public void changed(ObservableValue<? extends TreeTableColumn.SortType> observable, TreeTableColumn.SortType oldValue,
                       TreeTableColumn.SortType newValue) {
      // Finds the prefs entry by the column's canonical name, through the owner's table column
      // data.
      int columnIndex = owner.getPrefsIndex(owner.getTableColumnData(column).getCanonicalName());
      SortType sortType;
      if (newValue == TreeTableColumn.SortType.ASCENDING) {
         sortType = SortType.ASCENDING;
      } else if (newValue == TreeTableColumn.SortType.DESCENDING) {
         sortType = SortType.DESCENDING;
      } else {
         // Anything that is not ascending or descending, null included, is stored as UNSORTED.
         sortType = SortType.UNSORTED;
      }
      ((PrefsColumnData) owner.mPrefsColumnDataList.get(columnIndex)).setSortType(sortType);
      // Saves every column's prefs, so each single sort change triggers a full save.
      owner.saveColumnPrefs();
   }
}
