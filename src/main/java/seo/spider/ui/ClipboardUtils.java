package seo.spider.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;

/**
 * Plain text onto the system clipboard from the Swing tables (TableCopyHandler).
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copyToClipboard(ClipboardOwner owner, String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), owner);
    }
}
