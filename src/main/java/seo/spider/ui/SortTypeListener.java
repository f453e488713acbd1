/*
 * Listens to one TableColumn's sortType property and, on each change, writes the matching SortType
 * into the owner's column prefs and saves them. register and unregister add and remove this
 * listener, and changed forwards to onSortTypeChanged.
 */
package seo.spider.ui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;

import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.utils.SortType;

public class SortTypeListener implements ChangeListener<TableColumn.SortType> {
   private final TableColumn column;
   final SortableColumnState owner;

   public SortTypeListener(SortableColumnState owner, TableColumn column) {
      this.owner = owner;
      this.column = column;
   }

   public void register() {
      this.column.sortTypeProperty().addListener(this);
   }

   public void unregister() {
      this.column.sortTypeProperty().removeListener(this);
   }

   // Stores the column's new sort type in the column prefs
   public void onSortTypeChanged(ObservableValue<? extends TableColumn.SortType> observableValue, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
      // The prefs entry is found by the column's canonical name, so the owner must already know
      // this column.
      int columnIndex = this.owner.getPrefsIndex(this.owner.getTableColumnData(this.column).getCanonicalName());
      SortType sortType;
      switch(newValue) {
      case ASCENDING:
         sortType = SortType.ASCENDING;
         break;
      case DESCENDING:
         sortType = SortType.DESCENDING;
         break;
      // Any value other than ASCENDING or DESCENDING is stored as UNSORTED.
      default:
         sortType = SortType.UNSORTED;
      }

      ((PrefsColumnData)this.owner.mPrefsColumnDataList.get(columnIndex)).setSortType(sortType);
      // The prefs are saved on every change.
      this.owner.saveColumnPrefs();
   }

   @Override
   public void changed(ObservableValue<? extends TableColumn.SortType> observableValue, TableColumn.SortType o, TableColumn.SortType o1) {
      this.onSortTypeChanged(observableValue, o, o1);
   }
}
