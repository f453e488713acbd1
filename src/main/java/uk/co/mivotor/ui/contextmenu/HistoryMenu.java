/*
 * History submenu for a URL, with a Google Cache lookup and a Wayback Machine lookup, shown with
 * the history icon.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckGoogleCacheContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.WaybackMachineContextMenuItem;

class HistoryMenu extends ContextMenuItem {

    HistoryMenu(String forUrl) {
        super(
                UtilsKeys.urlContextMenuHistory(),
                null,
                buildHistoryItems(forUrl),
                FontAwesome.Glyph.HISTORY
        );

    }

    /**
     * List.of gives an unmodifiable two-item list, and both lookups receive the same URL string.
     */
    private static List<ContextMenuItem> buildHistoryItems(String forUrl) {

        return List.of(
                // Google Cache Lookup
                new CheckGoogleCacheContextMenuItem(forUrl),
                // Wayback Machine Lookup
                new WaybackMachineContextMenuItem(forUrl)
        );
    }

}
