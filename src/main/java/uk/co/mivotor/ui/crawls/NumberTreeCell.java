/*
 * A tree-table cell that shows a number in the app's user number format and clears its text for
 * empty rows or null values, without touching the graphic.
 */
package uk.co.mivotor.ui.crawls;

import javafx.scene.control.TreeTableCell;

import uk.co.mivotor.utils.utils.NumberFormat;

public class NumberTreeCell<T> extends TreeTableCell<T, Number> {

    protected void updateNumberText(Number item, boolean empty) {

        super.updateItem(item, empty);

        if (empty || item == null) {
            setText(null);
        } else {
            setText(NumberFormat.USER.format(item));
        }
    }

    @Override
    protected void updateItem(Number item, boolean empty) {
        updateNumberText(item, empty);
    }
}
