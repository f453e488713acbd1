/*
 * A context menu entry that opens each URL of a list in the browser, one after another;
 * ExternalUrls.open passes over null or empty entries.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.ArrayList;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.UtilsKeys;

/**
 * Opens each of the URLs in the desktop browser.
 */
public class OpenInBrowserContextMenuItem extends ContextMenuItem {

    public OpenInBrowserContextMenuItem(List<String> urls) {
        // The list is copied when the entry is clicked, so the loop walks a snapshot taken at that
        // moment.
        super(UtilsKeys.urlContextMenuOpenInBrowser(), event -> openAll(new ArrayList<>(urls)), null,
                FontAwesome.Glyph.EXTERNAL_LINK);
    }

    private static void openAll(List<String> urls) {
        for (String url : urls) {
            ExternalUrls.open(url);
        }
    }
}
