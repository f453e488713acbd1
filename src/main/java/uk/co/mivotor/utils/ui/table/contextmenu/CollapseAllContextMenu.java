/*
 * A context menu entry with a localized label and an icon that runs the caller's action; the
 * collapsing itself is done by that action.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.UtilsKeys;

/**
 * Collapses every node below the selected tree node.
 */
public class CollapseAllContextMenu extends ContextMenuItem {

    public CollapseAllContextMenu(EventHandler<ActionEvent> action) {
        super(UtilsKeys.contextMenuTreeViewCollapseAll(), action, null, FontAwesome.Glyph.MINUS_SQUARE_ALT);
    }
}
