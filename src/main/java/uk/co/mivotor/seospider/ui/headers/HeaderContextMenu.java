/*
 * Supplies the right-click items for the header tables. A single selected cell gets two items that
 * copy that row's header name or value, while a multi-cell selection gets only the generic copy
 * item built on the table's copy handler. Each copy item logs the click under its own label before
 * writing the text to the clipboard.
 */
package uk.co.mivotor.seospider.ui.headers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

/**
 * Context menu data for the headers table
 *
 */
public class HeaderContextMenu implements ContextMenuData<HeaderEntry> {

    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu(
            HeaderEntry item,
            TableCopyHandler copyHandler,
            TableSelectionModel<HeaderEntry> selectionModel,
            Callback columnUpdatedCallback) {
        // Single-cell requests reuse getCellContextMenu, so both paths build the same two items.
        return getCellContextMenu(item, copyHandler, selectionModel, columnUpdatedCallback);
    }

    public List<ContextMenuItem> getCellContextMenu(
            HeaderEntry item,
            TableCopyHandler copyHandler,
            TableSelectionModel<HeaderEntry> selectionModel,
            Callback columnUpdatedCallback) {
        // Each lambda captures the clicked row, whose name and value are final, so the copied text
        // is fixed when the menu is built.
        return Arrays.asList(
                new ContextMenuItem(
                        UiStrings.getHttpHeadersDetailsCopyName(),
                        event -> copyName(item),
                        null,
                        FontAwesome.Glyph.COPY
                ),
                new ContextMenuItem(
                        UiStrings.getHttpHeadersDetailsCopyValue(),
                        event -> copyValue(item),
                        null,
                        FontAwesome.Glyph.COPY
                )
        );
    }

    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu(
            List<HeaderEntry> items,
            TableCopyHandler copyHandler,
            TableSelectionModel<HeaderEntry> selectionModel,
            Callback columnUpdatedCallback) {
        // Multiple selected rows share one copy action rather than getting per-row name and value
        // items.
        return Collections.singletonList(new CopyContextMenuItem(copyHandler));
    }

    private static void copyName(HeaderEntry item) {
        // Logs under the same label text that the menu item shows.
        UserEventLogger.logUserClick(UiStrings.getHttpHeadersDetailsCopyName());
        ClipboardHelpers.writeToClipboard(item.getName());
    }

    private static void copyValue(HeaderEntry item) {
        UserEventLogger.logUserClick(UiStrings.getHttpHeadersDetailsCopyValue());
        ClipboardHelpers.writeToClipboard(item.getValue());
    }
}
