/*
 * Turns a tab drag between two pane positions into menu positions for the dragged tab and its
 * neighbour, matching menu item text to tab titles.
 */
package uk.co.mivotor.ui.customisabletabs;

import java.util.stream.Collectors;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;

/**
 * Defines a move command that identifies a tab and the tab to swap it with.
 */
class TabMoveCommand extends TabMoveBase {

    private TabMoveCommand(int tabIndex, int swapWithIndex) {
        super(tabIndex, swapWithIndex);
    }

    static TabMoveCommand create(ContextMenu contextMenu, Tab tab, int originalIndex, int newIndex) {
        var menuItems = contextMenu.getItems().stream().map(MenuItem::getText).collect(Collectors.toList());
        // The neighbour is one place back toward the original position; for example, a move from 1
        // to 3 reads the tab at 2, and a move from 3 to 1 also reads the tab at 2.
        Tab swapWithTab = tab.getTabPane().getTabs().get(newIndex + (originalIndex < newIndex ? -1 : 1));
        // indexOf gives -1 when no menu item has that title.
        int tabIndex = menuItems.indexOf(TabDragController.getTabTitle(tab));
        int swapWithIndex = menuItems.indexOf(TabDragController.getTabTitle(swapWithTab));
        return new TabMoveCommand(tabIndex, swapWithIndex);
    }
}
