package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;

/**
 * Supplies the entries of a table's context menu for what is selected.
 */
public interface ContextMenuData<T> {

    /**
     * The entries when one cell is selected.
     *
     * @param updateUi call it after an entry changed the table's items, to redraw the table
     */
    List<ContextMenuItem> getSingleCellSelectContextMenu(T item, TableCopyHandler copyHandler,
                                                         TableSelectionModel<T> selectionModel, Callback updateUi);

    /** The entries when several cells are selected. */
    List<ContextMenuItem> getMultiCellSelectContextMenu(List<T> items, TableCopyHandler copyHandler,
                                                        TableSelectionModel<T> selectionModel, Callback updateUi);
}
