package uk.co.mivotor.utils.utils;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Plain text to and from the system clipboard (call on the JavaFX thread).
 */
public final class ClipboardHelpers {

    private ClipboardHelpers() {
    }

    public static void writeToClipboard(String text) {
        ClipboardContent content = new ClipboardContent();
        content.putString(text == null ? "" : text);
        Clipboard.getSystemClipboard().setContent(content);
    }

    /** The text on the clipboard, "" when it holds none. */
    public static String readFromClipboard() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        return clipboard.hasString() ? clipboard.getString() : "";
    }
}
