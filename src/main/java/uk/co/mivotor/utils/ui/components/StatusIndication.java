package uk.co.mivotor.utils.ui.components;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * A small icon telling whether an input is valid: a green tick, or a red cross whose tooltip gives
 * the reason.
 */
public class StatusIndication {

    private final Label component = new Label();
    private boolean valid;

    private StatusIndication() {
        component.setMinWidth(16);
    }

    public static StatusIndication createValidStatusIndication() {
        StatusIndication indication = new StatusIndication();
        indication.setValid();
        return indication;
    }

    public Node getComponent() {
        return component;
    }

    public void setValid() {
        valid = true;
        Glyph glyph = FontAwesomeUtils.create(FontAwesome.Glyph.CHECK_CIRCLE).color(Color.rgb(110, 158, 45));
        component.setGraphic(glyph);
        component.setTooltip(null);
    }

    public void setInvalid(String reason) {
        valid = false;
        Glyph glyph = FontAwesomeUtils.create(FontAwesome.Glyph.TIMES_CIRCLE).color(Color.rgb(205, 50, 50));
        component.setGraphic(glyph);
        component.setTooltip(reason == null || reason.isEmpty() ? null : new Tooltip(reason));
    }

    public boolean isValid() {
        return valid;
    }

    /** Shows or hides the icon (a hidden icon takes no room). */
    public void setVisible(boolean visible) {
        component.setVisible(visible);
        component.setManaged(visible);
    }
}
