package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.input.ContextMenuEvent;

import uk.co.mivotor.utils.ui.table.TableSelectionModel;

/**
 * A table's right-click menu, built each time it opens from what is selected: with one selected
 * cell the data's single cell entries, with more its multi cell entries. Nothing opens when
 * nothing is selected.
 */
public class TableContextMenu<T> {

    private final Control control;
    private final ContextMenu contextMenu = new ContextMenu();
    private final MenuSource source;

    private interface MenuSource {
        List<ContextMenuItem> build();
    }

    public <X> TableContextMenu(TableSelectionModel<X> selectionModel, TableCopyHandler copyHandler,
                                ContextMenuData<? super X> data) {
        this.control = selectionModel.getControl();
        this.source = () -> buildItems(selectionModel, copyHandler, data);
        // filled when asked for: an empty context menu never shows
        control.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, event -> {
            contextMenu.getItems().clear();
            for (ContextMenuItem item : source.build()) {
                contextMenu.getItems().add(item.toMenuItem());
            }
        });
        contextMenu.setOnShown(event -> {
            if (contextMenu.getItems().isEmpty()) {
                contextMenu.hide();
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <X> List<ContextMenuItem> buildItems(TableSelectionModel<X> selectionModel, TableCopyHandler copyHandler,
                                                ContextMenuData<? super X> data) {
        List<X> selected = selectionModel.getSelectedItems();
        ContextMenuData rawData = data;
        uk.co.mivotor.utils.functional.Callback updateUi = selectionModel::refresh;
        if (selected.isEmpty()) {
            return List.of();
        }
        if (selectionModel.getSelectedCellCount() <= 1 && selected.size() == 1) {
            return rawData.getSingleCellSelectContextMenu(selected.get(0), copyHandler, selectionModel, updateUi);
        }
        return rawData.getMultiCellSelectContextMenu(selected, copyHandler, selectionModel, updateUi);
    }

    /** Attaches the menu to the table. */
    public void enable() {
        control.setContextMenu(contextMenu);
    }

    /** Detaches the menu from the table. */
    public void disable() {
        if (control.getContextMenu() == contextMenu) {
            control.setContextMenu(null);
        }
    }
}
