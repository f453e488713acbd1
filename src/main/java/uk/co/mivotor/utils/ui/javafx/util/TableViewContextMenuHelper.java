/*
 * Intercepts context-menu requests on a table-like control. When the click lands on a column
 * header, one reused ContextMenu is filled with freshly supplied items and shown at the pointer.
 * Requests anywhere else pass through untouched.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.List;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;

/**
 * Puts a custom menu on the column headers of a table: right-clicking a header opens the items
 * the supplier builds at that moment (for example, one check box per column).
 */
public final class TableViewContextMenuHelper {

    private TableViewContextMenuHelper() {
    }

    public static void addCustomColumnMenu(Control table, Supplier<List<? extends MenuItem>> itemsSupplier) {
        ContextMenu menu = new ContextMenu();
        // A filter runs before the control's own handlers. Consuming the event on a header stops
        // it there, so no other context menu opens as well.
        table.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, event -> {
            if (isOnColumnHeader(event)) {
                menu.getItems().setAll(itemsSupplier.get());
                menu.show(table, event.getScreenX(), event.getScreenY());
                event.consume();
            }
        });
    }

    private static boolean isOnColumnHeader(ContextMenuEvent event) {
        // Walks up from the picked node. A header class found first means a header click, a row
        // cell found first means a body click, and reaching the root without either counts as no
        // header.
        Object target = event.getPickResult() == null ? null : event.getPickResult().getIntersectedNode();
        Node node = target instanceof Node n ? n : null;
        while (node != null) {
            if (node.getStyleClass().contains("column-header") || node.getStyleClass().contains("column-header-background")) {
                return true;
            }
            if (node.getStyleClass().contains("table-row-cell") || node.getStyleClass().contains("tree-table-row-cell")) {
                return false;
            }
            node = node.getParent();
        }
        return false;
    }
}
