/*
 * A tree-table cell that shows a number formatted to two decimals followed by a percent sign. When
 * it is given a text provider, it also sets the cell's id to the provider's result for the row's
 * item.
 */
package uk.co.mivotor.ui.crawls;

import java.util.function.Function;

import javafx.scene.control.TreeTableCell;

import uk.co.mivotor.utils.utils.NumberFormat;

public class PercentageTreeCell<T> extends TreeTableCell<T, Number> {

    private final Function<T, String> textProvider;

    public PercentageTreeCell() {
        // With no provider, the id is never set.
        this.textProvider = null;
    }

    public PercentageTreeCell(Function<T, String> textProvider) {
        this.textProvider = textProvider;
    }

    protected void updatePercentageText(Number item, boolean empty) {

        super.updateItem(item, empty);

        if (empty || item == null) {
            setText(null);
        } else {
            setText(NumberFormat.TWO_DEC_PERCENTAGE.format(item) + "%");

            // setId is called only while a value is shown, so an empty row keeps any id that was
            // set earlier on the reused cell.
            if (textProvider != null && getTreeTableRow().getItem() != null) {
                String id = textProvider.apply(getTreeTableRow().getItem());
                setId(id);
            }
        }
    }

    @Override
    protected void updateItem(Number item, boolean empty) {
        updatePercentageText(item, empty);
    }
}
