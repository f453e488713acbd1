/*
 * Collects a button's settings in fields, each setter storing one value and returning the builder
 * so calls chain, and applies them all to a new Button in build. Settings left unset keep the
 * Button's own defaults, except the text, which becomes empty, and the disabled state, which is
 * always written. The two static factories run the same chain with a fixed text, glyph and action.
 */
package uk.co.mivotor.utils.ui.components;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeGlyph;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * Builds a {@link Button} step by step: text, icon, action, id, tooltip and state.
 */
public class ButtonBuilder {

    /** Style class of buttons whose action removes data. */
    public static final String DANGEROUS_STYLE_CLASS = "dangerous-button";

    private String text;
    private Node graphic;
    private EventHandler<ActionEvent> handler;
    private String id;
    private String tooltip;
    private boolean disabled;
    private boolean growing;
    private boolean dangerous;

    /**
     * Both factories pass a Callback, so they go through the overload that wraps it as an action
     * handler that ignores the event.
     */
    public static Button createAddButton(Callback onAdd) {
        return new ButtonBuilder().text(UtilsKeys.buttonAdd()).graphic(FontAwesome.Glyph.PLUS).eventHandler(onAdd).build();
    }

    public static Button createDeleteButton(Callback onDelete) {
        return new ButtonBuilder().text(UtilsKeys.buttonDelete()).graphic(FontAwesome.Glyph.TRASH).eventHandler(onDelete).build();
    }

    public ButtonBuilder text(String text) {
        this.text = text;
        return this;
    }

    public ButtonBuilder graphic(FontAwesome.Glyph glyph) {
        // The glyph is made into a node at once; a later graphic call of any kind replaces it, so
        // the last one wins.
        this.graphic = FontAwesomeUtils.create(glyph);
        return this;
    }

    public ButtonBuilder graphic(FontAwesomeGlyph glyph) {
        this.graphic = FontAwesomeUtils.create(glyph);
        return this;
    }

    public ButtonBuilder graphic(Node graphic) {
        this.graphic = graphic;
        return this;
    }

    public ButtonBuilder eventHandler(EventHandler<ActionEvent> handler) {
        this.handler = handler;
        return this;
    }

    public ButtonBuilder eventHandler(Callback callback) {
        // A null callback stores a null handler, so build leaves the button without an action;
        // otherwise each action event just runs call().
        this.handler = callback == null ? null : event -> callback.call();
        return this;
    }

    public ButtonBuilder id(String id) {
        this.id = id;
        return this;
    }

    public ButtonBuilder tooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /** The button starts disabled. */
    public ButtonBuilder disabled() {
        this.disabled = true;
        return this;
    }

    /** The button starts disabled when the condition holds. */
    public ButtonBuilder disabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    /** The button takes the width it is given in its row. */
    public ButtonBuilder isGrowing() {
        this.growing = true;
        return this;
    }

    /** The button's action removes data: it is styled to stand out. */
    public ButtonBuilder isDangerous() {
        this.dangerous = true;
        return this;
    }

    public Button build() {
        // A null text becomes the empty string, so a button built without text shows only its
        // graphic.
        Button button = new Button(text == null ? "" : text);
        if (graphic != null) {
            button.setGraphic(graphic);
        }
        if (handler != null) {
            button.setOnAction(handler);
        }
        if (id != null) {
            button.setId(id);
        }
        if (tooltip != null) {
            button.setTooltip(ComponentFactory.createTooltip(tooltip));
        }
        button.setDisable(disabled);
        if (growing) {
            // Raising the maximum width lets the button stretch past its preferred width; the grow
            // hint only takes effect when the button's parent is an HBox.
            button.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(button, Priority.ALWAYS);
        }
        if (dangerous) {
            button.getStyleClass().add(DANGEROUS_STYLE_CLASS);
        }
        return button;
    }
}
