package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * An entry of a table's context menu: a text with an action, or a sub menu of entries, with an
 * optional icon. The text "-" makes a separator.
 */
public class ContextMenuItem {

    /** The text that makes a separator line. */
    public static final String SEPARATOR = "-";

    private final String text;
    private final EventHandler<ActionEvent> action;
    private final List<ContextMenuItem> childItems;
    private final FontAwesome.Glyph glyph;

    public ContextMenuItem(String text) {
        this(text, null, null, null);
    }

    public ContextMenuItem(String text, EventHandler<ActionEvent> action) {
        this(text, action, null, null);
    }

    public ContextMenuItem(String text, List<ContextMenuItem> childItems) {
        this(text, null, childItems, null);
    }

    public ContextMenuItem(String text, EventHandler<ActionEvent> action, List<ContextMenuItem> childItems,
                           FontAwesome.Glyph glyph) {
        this.text = text;
        this.action = action;
        this.childItems = childItems == null ? Collections.emptyList() : new ArrayList<>(childItems);
        this.glyph = glyph;
    }

    public String getText() {
        return text;
    }

    public List<ContextMenuItem> getChildItems() {
        return Collections.unmodifiableList(childItems);
    }

    public boolean isSeparator() {
        return SEPARATOR.equals(text);
    }

    /** The JavaFX menu entry: a separator, a sub menu, or an item running the action. */
    public MenuItem toMenuItem() {
        if (isSeparator()) {
            return new SeparatorMenuItem();
        }
        MenuItem item;
        if (!childItems.isEmpty()) {
            Menu menu = new Menu(text);
            for (ContextMenuItem child : childItems) {
                menu.getItems().add(child.toMenuItem());
            }
            item = menu;
        } else {
            item = new MenuItem(text);
            if (action != null) {
                item.setOnAction(action);
            }
        }
        if (glyph != null) {
            item.setGraphic(FontAwesomeUtils.create(glyph));
        }
        item.setId(JavaFxIds.fromUserFacingString(text));
        return item;
    }
}
