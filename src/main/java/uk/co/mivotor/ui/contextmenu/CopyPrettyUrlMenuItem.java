/*
 * Context menu entry that copies a row's pretty URL to the clipboard, logging the click first.
 */
package uk.co.mivotor.ui.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class CopyPrettyUrlMenuItem extends ContextMenuItem {

    /**
     * The URL is read from the record only when the item is activated, and the action ignores its
     * event argument.
     */
    public CopyPrettyUrlMenuItem(UrlRecord record) {
        super(
                UiStrings.getContextMenuPrettyUrl(),
                ignored -> copyPrettyUrl(record),
                null,
                FontAwesome.Glyph.COPY
        );
    }

    private static void copyPrettyUrl(UrlRecord record) {
        UserEventLogger.logUserClick("Copy->Pretty URL");
        ClipboardHelpers.writeToClipboard(record.getPrettyUrl());
    }

}
