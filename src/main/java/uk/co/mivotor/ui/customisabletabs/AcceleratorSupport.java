package uk.co.mivotor.ui.customisabletabs;

import javafx.scene.control.Tab;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

/**
 * Keyboard shortcuts of the customisable tab panes: close the selected tab, close all tabs. The
 * same combinations are shown beside the matching items of the tab context menu.
 */
enum AcceleratorSupport {
    INSTANCE;

    static final KeyCombination CLOSE_TAB = new KeyCodeCombination(KeyCode.W, KeyCombination.SHORTCUT_DOWN);
    static final KeyCombination CLOSE_ALL =
            new KeyCodeCombination(KeyCode.W, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);

    /** Handles the shortcuts while the pane's tabs have the focus. */
    void bind(CustomisableTabPane pane) {
        pane.tabPane.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (CLOSE_ALL.match(event)) {
                pane.closeAllTabs();
                event.consume();
            }
            else if (CLOSE_TAB.match(event)) {
                Tab selected = pane.getSelectionModel().getSelectedItem();
                // The tab's context menu holds the close action as its first item.
                if (selected != null && selected.getContextMenu() != null && !selected.getContextMenu().getItems().isEmpty()) {
                    selected.getContextMenu().getItems().get(0).fire();
                }
                event.consume();
            }
        });
    }
}
