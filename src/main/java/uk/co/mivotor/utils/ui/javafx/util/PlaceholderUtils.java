/*
 * Builds the nodes shown when a table, list or pane has no content. Each factory makes a fresh
 * VBox tagged with the shared placeholder style class. The box holds either a wrapped label, an
 * icon above a label, or a progress indicator above a label. Only the icon variant hands back its
 * label, wrapped in Placeholder, so callers can change the message later; the others return the
 * box alone.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * What empty tables, lists and panes show in place of content: a text, a big icon above a text, or
 * a spinner while loading.
 */
public final class PlaceholderUtils {

    private static final double ICON_SIZE = 48;
    /**
     * Style class added to every box made here, so one style sheet rule can style all placeholders
     * at once.
     */
    private static final String PLACEHOLDER_STYLE_CLASS = "placeholder";

    private PlaceholderUtils() {
    }

    /** An icon above a label, in a pane. The label's text can be changed later. */
    public static class Placeholder {
        private final Pane pane;
        private final Label label;

        Placeholder(Pane pane, Label label) {
            this.pane = pane;
            this.label = label;
        }

        public Pane getPane() {
            return pane;
        }

        public Label getLabel() {
            return label;
        }
    }

    public static VBox createTextPlaceholder(String text, TextAlignment alignment) {
        Label label = new Label(text);
        label.setWrapText(true);
        label.setTextAlignment(alignment);
        VBox box = new VBox(label);
        // The box aligns its content the same way as the text, so a LEFT placeholder sits at the
        // left edge, vertically centred; JUSTIFY and CENTER both give a centred box.
        box.setAlignment(toPos(alignment));
        box.getStyleClass().add(PLACEHOLDER_STYLE_CLASS);
        return box;
    }

    public static Placeholder createPlaceholder(FontAwesome.Glyph glyph, String text) {
        Glyph icon = FontAwesomeUtils.create(glyph);
        icon.setFontSize(ICON_SIZE);
        // The colour is derived from the theme's -fx-base, made 30% darker, so the icon follows
        // whatever base colour the style sheet sets.
        icon.setStyle("-fx-text-fill: derive(-fx-base, -30%);");
        Label label = new Label(text);
        label.setWrapText(true);
        label.setTextAlignment(TextAlignment.CENTER);
        VBox box = new VBox(10, icon, label);
        box.setAlignment(Pos.CENTER);
        box.getStyleClass().add(PLACEHOLDER_STYLE_CLASS);
        return new Placeholder(box, label);
    }

    public static VBox createSpinner(String text) {
        ProgressIndicator indicator = new ProgressIndicator();
        // Caps the indicator at 40 by 40 pixels, so the VBox, which stretches its children to its
        // width, cannot enlarge it.
        indicator.setMaxSize(40, 40);
        Label label = new Label(text);
        label.setTextAlignment(TextAlignment.CENTER);
        VBox box = new VBox(10, indicator, label);
        box.setAlignment(Pos.CENTER);
        box.getStyleClass().add(PLACEHOLDER_STYLE_CLASS);
        return box;
    }

    private static Pos toPos(TextAlignment alignment) {
        return switch (alignment) {
            case LEFT -> Pos.CENTER_LEFT;
            case RIGHT -> Pos.CENTER_RIGHT;
            // CENTER and JUSTIFY both land here.
            default -> Pos.CENTER;
        };
    }
}
