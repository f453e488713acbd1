/*
 * Gathers left and right buttons, padding and two style switches, then lays them out in build as
 * one HBox: the left buttons in the order given, a glue node from Padding, then the right buttons.
 * Repeated leftButtons or rightButtons calls append rather than replace.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import uk.co.mivotor.utils.ui.javafx.util.Padding;

/**
 * Builds a row of buttons: some on the left, a gap, some on the right.
 */
public class ButtonRowBuilder {

    /** Style class of a button row embedded under a list or table. */
    public static final String EMBEDDED_STYLE_CLASS = "embedded-button-row";

    private static final double SPACING = 5;

    private final List<Button> left = new ArrayList<>();
    private final List<Button> right = new ArrayList<>();
    private Insets padding = Insets.EMPTY;
    private boolean embedded;
    private boolean borders;

    public ButtonRowBuilder leftButtons(Button... buttons) {
        left.addAll(Arrays.asList(buttons));
        return this;
    }

    public ButtonRowBuilder rightButtons(Button... buttons) {
        right.addAll(Arrays.asList(buttons));
        return this;
    }

    public ButtonRowBuilder padding(Insets padding) {
        this.padding = padding;
        return this;
    }

    public ButtonRowBuilder useEmbeddedStyle() {
        this.embedded = true;
        return this;
    }

    public ButtonRowBuilder withBorders() {
        this.borders = true;
        return this;
    }

    public HBox build() {
        HBox row = new HBox(SPACING);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setPadding(padding);
        row.getChildren().addAll(left);
        // The glue is added even when one side is empty, so a row with only right buttons still
        // has it first.
        row.getChildren().add(Padding.createHorizontalGlue());
        row.getChildren().addAll(right);
        if (embedded) {
            row.getStyleClass().add(EMBEDDED_STYLE_CLASS);
        }
        if (borders) {
            // The widths run top, right, bottom, left, so the row gets side and bottom borders but
            // no top line, in a colour 20% darker than the base.
            row.setStyle("-fx-border-color: derive(-fx-base, -20%); -fx-border-width: 0 1 1 1;");
        }
        return row;
    }
}
