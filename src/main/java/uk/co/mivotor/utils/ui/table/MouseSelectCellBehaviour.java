/*
 * Lets a user drag out a cell range. A press records the anchor cell's row and column in the
 * control's property map, which every cell of that table shares. A drag start begins a full
 * press-drag-release gesture. Each cell the drag then enters asks the selection model to select
 * from the anchor to itself.
 */
package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeTableCell;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;

/**
 * Selects cells by dragging the mouse: pressing on a cell and dragging over others selects the
 * rectangle between them.
 */
public class MouseSelectCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    /**
     * The keys carry the class name so they do not collide with other entries in the control's
     * properties.
     */
    private static final String ANCHOR_ROW = MouseSelectCellBehaviour.class.getName() + ".anchorRow";
    private static final String ANCHOR_COLUMN = MouseSelectCellBehaviour.class.getName() + ".anchorColumn";

    @Override
    public void initCell(IndexedCell<T> cell, TableSelectionModel<?> selectionModel) {
        // A filter runs before the cell's own handlers, so the anchor is set even if those
        // handlers consume the press. A press on an empty cell leaves any earlier anchor in place.
        cell.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.getButton() == MouseButton.PRIMARY && !cell.isEmpty()) {
                selectionModel.getControl().getProperties().put(ANCHOR_ROW, cell.getIndex());
                selectionModel.getControl().getProperties().put(ANCHOR_COLUMN, columnOf(cell));
            }
        });
        cell.addEventHandler(MouseEvent.DRAG_DETECTED, event -> {
            if (event.getButton() == MouseButton.PRIMARY) {
                // Without a full drag no MouseDragEvent is delivered, so other cells would never
                // learn of the drag.
                cell.startFullDrag();
            }
        });
        cell.addEventHandler(MouseDragEvent.MOUSE_DRAG_ENTERED, event -> {
            Object anchorRow = selectionModel.getControl().getProperties().get(ANCHOR_ROW);
            // The anchor is never removed, so a drag always measures from the latest press on a
            // non-empty cell.
            if (!(anchorRow instanceof Integer row) || cell.isEmpty()) {
                return;
            }
            TableColumnBase<?, ?> anchorColumn =
                    (TableColumnBase<?, ?>) selectionModel.getControl().getProperties().get(ANCHOR_COLUMN);
            // The column is null for cells of other kinds, and ListTableSelectionModel then
            // selects whole rows.
            selectionModel.selectRange(row, anchorColumn, cell.getIndex(), columnOf(cell));
        });
    }

    @Override
    public void updateTableCell(IndexedCell<T> cell) {
        // selection by mouse is set up once in initCell
    }

    private static TableColumnBase<?, ?> columnOf(IndexedCell<?> cell) {
        if (cell instanceof TableCell<?, ?> tableCell) {
            return tableCell.getTableColumn();
        }
        if (cell instanceof TreeTableCell<?, ?> treeTableCell) {
            return treeTableCell.getTableColumn();
        }
        return null;
    }
}
