/*
 * Adapts a TreeTableView's selection to TableSelectionModel, so that menu and copy code can treat
 * tree tables like plain tables. The selected items are the values of the tree items at the
 * selected rows. A range selection first clears the selection. It then selects whole rows or a
 * rectangle of cells, depending on whether the table's cell selection is on.
 */
package uk.co.mivotor.utils.ui.table;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Control;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;

/**
 * The selection of a {@link TreeTableView}, seen as the values of the selected tree items.
 */
public class TreeTableSelectionModel<T> implements TableSelectionModel<T> {

    private final TreeTableView<T> table;

    public TreeTableSelectionModel(TreeTableView<T> table) {
        this.table = table;
    }

    @Override
    public List<T> getSelectedItems() {
        // One row number is taken per selected cell, so a row with several selected cells appears
        // here more than once before SelectedRows.itemsOf maps the rows to items.
        List<Integer> rows = table.getSelectionModel().getSelectedCells().stream()
                .map(TreeTablePosition::getRow)
                .collect(Collectors.toList());
        return SelectedRows.itemsOf(rows, row -> {
            // getTreeItem gives null for a row outside the tree, and such a row yields a null
            // value.
            TreeItem<T> item = table.getTreeItem(row);
            return item == null ? null : item.getValue();
        });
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
        TreeTableView.TreeTableViewSelectionModel<T> model = table.getSelectionModel();
        // Clearing first makes the range the only selection, as the interface requires.
        model.clearSelection();
        // Without cell selection, or without both columns, whole rows are selected; the end index
        // is exclusive, so rows 5 to 3 become selectRange(3, 6) and select 3, 4 and 5.
        if (!model.isCellSelectionEnabled() || fromColumn == null || toColumn == null) {
            model.selectRange(Math.min(fromRow, toRow), Math.max(fromRow, toRow) + 1);
            return;
        }
        // Columns are ordered by visible leaf index, so a drag from right to left still spans the
        // rectangle; indexes 4 and 1 give the columns from leaf 1 to leaf 4.
        int fromIndex = table.getVisibleLeafIndex((TreeTableColumn<T, ?>) fromColumn);
        int toIndex = table.getVisibleLeafIndex((TreeTableColumn<T, ?>) toColumn);
        model.selectRange(Math.min(fromRow, toRow), table.getVisibleLeafColumn(Math.min(fromIndex, toIndex)),
                Math.max(fromRow, toRow), table.getVisibleLeafColumn(Math.max(fromIndex, toIndex)));
    }

    @Override
    public void refresh() {
        table.refresh();
    }
}
