/*
 * Copy submenu for one URL record, holding a pretty-URL copy item and an ugly-URL copy item.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class CopyUrlMenu extends ContextMenuItem {

    public CopyUrlMenu(UrlRecord urlRecord) {
        super(
                UtilsKeys.contextMenuCopy(),
                buildCopyItems(urlRecord)
        );
    }

    /**
     * Both children share the same record; pretty is added first, so it is listed above ugly in
     * the submenu.
     */
    private static List<ContextMenuItem> buildCopyItems(UrlRecord urlRecord) {
        List<ContextMenuItem> items = new ArrayList<>();
        items.add(new CopyPrettyUrlMenuItem(urlRecord));
        items.add(new CopyUglyUrlMenuItem(urlRecord));
        return items;
    }

}
