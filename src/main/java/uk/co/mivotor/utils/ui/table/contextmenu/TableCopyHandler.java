package uk.co.mivotor.utils.ui.table.contextmenu;

/**
 * Copies a table's selected cells to the system clipboard.
 */
public interface TableCopyHandler {

    /** Copies the selected cells, tab separated, one line per row. */
    void copy();
}
