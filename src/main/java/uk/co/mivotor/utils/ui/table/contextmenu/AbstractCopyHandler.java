package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.function.Function;

import javafx.scene.control.Control;
import javafx.scene.control.TableColumnBase;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;

/**
 * The shared part of the copy handlers: the copy key (Ctrl+C, Cmd+C on macOS) on the table, the
 * text of a cell as displayed, and the clipboard.
 */
abstract class AbstractCopyHandler implements TableCopyHandler {

    private static final Logger LOGGER = LogManager.getLogger(AbstractCopyHandler.class);
    private static final KeyCombination COPY_KEY = new KeyCodeCombination(KeyCode.C, KeyCombination.SHORTCUT_DOWN);

    AbstractCopyHandler(Control control) {
        control.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (COPY_KEY.match(event)) {
                copy();
                event.consume();
            }
        });
    }

    @Override
    public void copy() {
        CopyText text = collect();
        if (text.isEmpty()) {
            return;
        }
        String content = text.build();
        LOGGER.info("Copying {} characters to the clipboard", content.length());
        ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.putString(content);
        Clipboard.getSystemClipboard().setContent(clipboardContent);
    }

    /** The selected cells' texts by row and visible column index. */
    abstract CopyText collect();

    /** A cell's text as the column displays it. */
    @SuppressWarnings("unchecked")
    static String cellText(TableColumnBase<?, ?> column, Object value) {
        Object formatter = column.getProperties().get(ComposableTableCellFactory.FORMATTER_PROPERTY);
        if (formatter instanceof Function<?, ?> function) {
            return ((Function<Object, String>) function).apply(value);
        }
        return value == null ? "" : value.toString();
    }
}
