package uk.co.mivotor.utils.ui;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

/**
 * The program's keyboard shortcuts. Shortcut is Ctrl, or Cmd on macOS.
 */
public final class KeyCombinations {

    private KeyCombinations() {
    }

    public static KeyCombination getNew() {
        return new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);
    }

    public static KeyCombination getWindowClose() {
        return new KeyCodeCombination(KeyCode.W, KeyCombination.SHORTCUT_DOWN);
    }

    /** Delete as a combination: Backspace with Shortcut (the Delete key itself is checked apart). */
    public static KeyCombination getDelete() {
        return new KeyCodeCombination(KeyCode.BACK_SPACE, KeyCombination.SHORTCUT_DOWN);
    }

    public static KeyCombination getExpandAll() {
        return new KeyCodeCombination(KeyCode.RIGHT, KeyCombination.SHORTCUT_DOWN);
    }

    public static KeyCombination getCollapseAll() {
        return new KeyCodeCombination(KeyCode.LEFT, KeyCombination.SHORTCUT_DOWN);
    }
}
