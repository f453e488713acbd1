package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;

/**
 * The position column: each cell shows its row's number in the table as displayed (1, 2, 3…),
 * whatever the sort order. The column cannot itself be sorted.
 */
public class PosCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    public PosCellBehaviour(TableColumnBase<?, ?> column) {
        column.setSortable(false);
        column.setStyle("-fx-alignment: CENTER-RIGHT;");
    }

    @Override
    public void updateTableCell(IndexedCell<T> cell) {
        cell.setText(Integer.toString(cell.getIndex() + 1));
    }
}
