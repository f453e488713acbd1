/*
 * Context menu data that offers only the copy entry, whether one cell or several are selected, and
 * ignores the items, the selection model and the redraw callback. The entry calls the given copy
 * handler, so it copies what the table's copy key would.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;

/**
 * A context menu with only the copy entry.
 */
public class CopyOnlyContextMenuData<T> implements ContextMenuData<T> {

    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu(T item, TableCopyHandler copyHandler,
                                                                TableSelectionModel<T> selectionModel, Callback updateUi) {
        // Each call builds a fresh entry, matching a menu that is rebuilt on every opening.
        return Collections.singletonList(new CopyContextMenuItem(copyHandler));
    }

    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu(List<T> items, TableCopyHandler copyHandler,
                                                               TableSelectionModel<T> selectionModel, Callback updateUi) {
        return Collections.singletonList(new CopyContextMenuItem(copyHandler));
    }
}
