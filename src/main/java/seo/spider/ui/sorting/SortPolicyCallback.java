/*
 * Sort policy for SortableTableView that allows sorting only when the table's SortedList has the
 * same comparator as the table, and logs an error otherwise.
 */
package seo.spider.ui.sorting;

import javafx.scene.control.TableView;
import javafx.util.Callback;

class SortPolicyCallback<T> implements Callback<TableView<T>, Boolean> {

	final SortableTableView<T> tableView;

	SortPolicyCallback(SortableTableView<T> tableView) {
		this.tableView = tableView;
	}

	@Override
	public Boolean call(TableView<T> view) {
		try {
			// isEqualTo builds a binding, and get() evaluates it once against the two current
			// comparators.
			final boolean sortable = tableView.sortedItems.comparatorProperty().isEqualTo(
					view.comparatorProperty()).get();
			if (!sortable) {
				SortableTableView.LOGGER.error("TableView items list is a SortedList, but the SortedList "
						+ "comparator should be bound to the TableView comparator for sorting"
						+ " to be enabled (e.g. sortedList.comparatorProperty().bind"
						+ "(tableView.comparatorProperty());).");
			}
			return sortable;
		} catch (UnsupportedOperationException ex) {
			return false;
		}
	}
}
