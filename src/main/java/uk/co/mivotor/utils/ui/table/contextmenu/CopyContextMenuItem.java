package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.UtilsKeys;

/**
 * Copies the table's selected cells (the table's copy key does the same).
 */
public class CopyContextMenuItem extends ContextMenuItem {

    public CopyContextMenuItem(TableCopyHandler copyHandler) {
        super(UtilsKeys.contextMenuCopy(), event -> copyHandler.copy(), null, FontAwesome.Glyph.COPY);
    }
}
