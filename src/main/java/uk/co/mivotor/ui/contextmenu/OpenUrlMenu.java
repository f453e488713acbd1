/*
 * Open-in-browser submenu for one record, with the external-link icon and no action of its own;
 * its children open the pretty and ugly URLs.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class OpenUrlMenu extends ExternalLinkMenuItem {

    OpenUrlMenu(UrlRecord urlRecord) {
        super(
                UtilsKeys.urlContextMenuOpenInBrowser(),
                null,
                buildOpenItems(urlRecord)
        );
    }

    /**
     * Pretty is added before ugly, which sets their order in the submenu.
     */
    private static List<ContextMenuItem> buildOpenItems(UrlRecord urlRecord) {
        List<ContextMenuItem> items = new ArrayList<>();
        items.add(new OpenPrettyUrlMenuItem(urlRecord));
        items.add(new OpenUglyUrlMenuItem(urlRecord));
        return items;
    }

}
