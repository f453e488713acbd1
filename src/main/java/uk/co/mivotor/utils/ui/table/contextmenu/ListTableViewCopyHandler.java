/*
 * Gathers the selected cells of a TableView into a CopyText, keyed by row and visible column
 * index, for the shared copy handler to place on the clipboard. Each value comes from the column's
 * cell data and is turned into text as the column displays it. A whole-row selection expands to
 * every visible column.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

/**
 * Copies the selected cells of a {@link TableView}.
 */
public class ListTableViewCopyHandler<T> extends AbstractCopyHandler {

    private final TableView<T> table;

    public ListTableViewCopyHandler(TableView<T> table) {
        super(table);
        this.table = table;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    CopyText collect() {
        CopyText text = new CopyText();
        for (TablePosition position : table.getSelectionModel().getSelectedCells()) {
            int row = position.getRow();
            // Rows outside the item list are skipped, so getCellData is asked only for rows that
            // exist.
            if (row < 0 || row >= table.getItems().size()) {
                continue;
            }
            if (position.getTableColumn() == null) {
                // whole row selected: copy every visible column
                for (TableColumn<T, ?> column : table.getVisibleLeafColumns()) {
                    // Visible leaf indexes keep the copied columns in on-screen order; a cell met
                    // twice (its row selected whole and the cell itself) writes the same key again
                    // with the same text.
                    text.put(row, table.getVisibleLeafIndex(column), cellText(column, column.getCellData(row)));
                }
            } else {
                TableColumn<T, ?> column = position.getTableColumn();
                text.put(row, table.getVisibleLeafIndex(column), cellText(column, column.getCellData(row)));
            }
        }
        return text;
    }
}
