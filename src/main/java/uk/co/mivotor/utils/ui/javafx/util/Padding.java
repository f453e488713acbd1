package uk.co.mivotor.utils.ui.javafx.util;

import javafx.geometry.Orientation;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Empty space for box layouts: glue that takes all the room left, struts of a fixed size, and
 * separators.
 */
public final class Padding {

    private Padding() {
    }

    public static Region createHorizontalGlue() {
        return createHorizontalGlue(Priority.ALWAYS);
    }

    public static Region createHorizontalGlue(Priority priority) {
        Region glue = new Region();
        HBox.setHgrow(glue, priority);
        return glue;
    }

    public static Region createVerticalGlue() {
        Region glue = new Region();
        VBox.setVgrow(glue, Priority.ALWAYS);
        return glue;
    }

    public static Region createHorizontalStrut(int width) {
        Region strut = new Region();
        strut.setMinWidth(width);
        strut.setPrefWidth(width);
        strut.setMaxWidth(width);
        return strut;
    }

    public static Region createVerticalStrut(int height) {
        Region strut = new Region();
        strut.setMinHeight(height);
        strut.setPrefHeight(height);
        strut.setMaxHeight(height);
        return strut;
    }

    /** A vertical line between items of a horizontal row. */
    public static Separator createVerticalSeparator() {
        return new Separator(Orientation.VERTICAL);
    }
}
