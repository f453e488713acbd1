/*
 * Context menu entry that copies the ugly form of a row's URL, built by UglyUrls.toUglyUrl, to the
 * clipboard.
 */
package uk.co.mivotor.ui.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.spider.UglyUrls;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class CopyUglyUrlMenuItem extends ContextMenuItem {

    public CopyUglyUrlMenuItem(UrlRecord record) {
        super(
                UiStrings.getContextMenuUglyUrl(),
                ignored -> copyUglyUrl(record),
                null,
                FontAwesome.Glyph.COPY
        );
    }

    /**
     * The click is logged before the URL is converted, so it is recorded even if building the URL
     * throws.
     */
    private static void copyUglyUrl(UrlRecord record) {
        UserEventLogger.logUserClick("Copy->Ugly URL");
        ClipboardHelpers.writeToClipboard(UglyUrls.toUglyUrl(record));
    }

}
