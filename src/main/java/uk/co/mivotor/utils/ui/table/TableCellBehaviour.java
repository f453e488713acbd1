package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.IndexedCell;

/**
 * One piece of what a table cell does, composed with others by {@link ComposableTableCellFactory}.
 * {@link #updateTableCell} runs, in the order the behaviours were given, each time the cell shows
 * a new item (after the cell's text has been set to the item's text).
 *
 * @param <S> the row item type
 * @param <T> the cell value type
 */
public interface TableCellBehaviour<S, T> {

    /** Called once, when the cell is created. */
    default void initCell(IndexedCell<T> cell, TableSelectionModel<?> selectionModel) {
    }

    void updateTableCell(IndexedCell<T> cell);
}
