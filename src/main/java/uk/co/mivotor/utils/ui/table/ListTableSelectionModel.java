/*
 * Adapts a TableView's selection to the TableSelectionModel interface used by cell behaviours. It
 * reads the selected row items, counts selected cells and selects a rectangular range.
 */
package uk.co.mivotor.utils.ui.table;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Control;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

/**
 * The selection of a {@link TableView}.
 */
public class ListTableSelectionModel<T> implements TableSelectionModel<T> {

    private final TableView<T> table;

    public ListTableSelectionModel(TableView<T> table) {
        this.table = table;
    }

    @Override
    public List<T> getSelectedItems() {
        // There is one position per selected cell, so a row appears as often as it has selected
        // cells. itemsOf then removes duplicates and orders by row: rows [2, 2, 0] give the items
        // at 0 and 2.
        List<Integer> rows = table.getSelectionModel().getSelectedCells().stream()
                .map(TablePosition::getRow)
                .collect(Collectors.toList());
        List<T> items = table.getItems();
        // Rows past the end of the item list map to null and are dropped.
        return SelectedRows.itemsOf(rows, row -> row < items.size() ? items.get(row) : null);
    }

    @Override
    public int getSelectedCellCount() {
        return table.getSelectionModel().getSelectedCells().size();
    }

    @Override
    public Control getControl() {
        return table;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void selectRange(int fromRow, TableColumnBase<?, ?> fromColumn, int toRow, TableColumnBase<?, ?> toColumn) {
        TableView.TableViewSelectionModel<T> model = table.getSelectionModel();
        // The old selection is cleared first, so each drag step shows only the current rectangle.
        model.clearSelection();
        if (!model.isCellSelectionEnabled() || fromColumn == null || toColumn == null) {
            // The end of selectRange is exclusive, hence the +1; dragging from row 5 to row 2
            // selects rows 2 to 5.
            model.selectRange(Math.min(fromRow, toRow), Math.max(fromRow, toRow) + 1);
            return;
        }
        // Columns are compared by visible position, so dragging right to left works as well.
        int fromIndex = table.getVisibleLeafIndex((TableColumn<T, ?>) fromColumn);
        int toIndex = table.getVisibleLeafIndex((TableColumn<T, ?>) toColumn);
        model.selectRange(Math.min(fromRow, toRow), table.getVisibleLeafColumn(Math.min(fromIndex, toIndex)),
                Math.max(fromRow, toRow), table.getVisibleLeafColumn(Math.max(fromIndex, toIndex)));
    }

    @Override
    public void refresh() {
        table.refresh();
    }
}
