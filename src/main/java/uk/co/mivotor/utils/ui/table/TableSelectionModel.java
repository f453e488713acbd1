package uk.co.mivotor.utils.ui.table;

import java.util.List;

import javafx.scene.control.Control;
import javafx.scene.control.TableColumnBase;

/**
 * The selection of a table or tree table, seen as the row items it covers.
 */
public interface TableSelectionModel<T> {

    /** The items of the rows that hold a selected cell, each once, in row order. */
    List<T> getSelectedItems();

    /** How many cells (or rows, when whole rows are selected) are selected. */
    int getSelectedCellCount();

    /** The table or tree table. */
    Control getControl();

    /** Selects every cell of the rectangle between two cells, and only those. */
    void selectRange(int fromRow, TableColumnBase<?, ?> fromColumn, int toRow, TableColumnBase<?, ?> toColumn);

    /** Redraws the rows, after their items changed. */
    void refresh();
}
