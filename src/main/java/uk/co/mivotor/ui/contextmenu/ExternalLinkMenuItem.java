/*
 * Context menu entry with the external-link icon, optionally holding child items.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

public class ExternalLinkMenuItem extends ContextMenuItem {

    /**
     * Used as the base by the open-in-browser entries and their submenu.
     */
    public ExternalLinkMenuItem(String menuText, EventHandler<ActionEvent> action, List<ContextMenuItem> childItems) {
        super(
                menuText,
                action,
                childItems,
                FontAwesome.Glyph.EXTERNAL_LINK
        );
    }

    /**
     * Passes null children, giving a plain entry that runs its action.
     */
    public ExternalLinkMenuItem(String menuText, EventHandler<ActionEvent> action) {
        this(menuText, action, null);
    }

}
