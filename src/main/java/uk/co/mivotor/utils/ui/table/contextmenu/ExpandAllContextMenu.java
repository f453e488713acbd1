/*
 * A context menu entry with a localized label and an icon that runs the caller's action; the
 * expanding itself is done by that action.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.UtilsKeys;

/**
 * Expands every node below the selected tree node.
 */
public class ExpandAllContextMenu extends ContextMenuItem {

    public ExpandAllContextMenu(EventHandler<ActionEvent> action) {
        super(UtilsKeys.contextMenuTreeViewExpandAll(), action, null, FontAwesome.Glyph.PLUS_SQUARE_ALT);
    }
}
