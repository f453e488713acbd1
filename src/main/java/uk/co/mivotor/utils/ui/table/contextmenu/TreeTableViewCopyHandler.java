/*
 * Gathers the selected cells of a TreeTableView into a CopyText, keyed by row and visible column
 * index, for the shared copy handler. Each value comes from the column's cell data and is
 * formatted as the column shows it. A whole-row selection expands to every visible column.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;

/**
 * Copies the selected cells of a {@link TreeTableView}.
 */
public class TreeTableViewCopyHandler<T> extends AbstractCopyHandler {

    private final TreeTableView<T> table;

    public TreeTableViewCopyHandler(TreeTableView<T> table) {
        super(table);
        this.table = table;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    CopyText collect() {
        CopyText text = new CopyText();
        for (TreeTablePosition position : table.getSelectionModel().getSelectedCells()) {
            int row = position.getRow();
            // The row is checked against the tree itself: getTreeItem gives null for a row past
            // the tree's rows, and such positions are skipped.
            if (row < 0 || table.getTreeItem(row) == null) {
                continue;
            }
            // No column means the whole row is selected, so each visible leaf column is copied for
            // it.
            if (position.getTableColumn() == null) {
                for (TreeTableColumn<T, ?> column : table.getVisibleLeafColumns()) {
                    text.put(row, table.getVisibleLeafIndex(column), cellText(column, column.getCellData(row)));
                }
            } else {
                TreeTableColumn<T, ?> column = position.getTableColumn();
                text.put(row, table.getVisibleLeafIndex(column), cellText(column, column.getCellData(row)));
            }
        }
        return text;
    }
}
