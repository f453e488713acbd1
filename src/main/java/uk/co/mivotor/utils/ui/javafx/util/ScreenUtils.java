package uk.co.mivotor.utils.ui.javafx.util;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

/**
 * Facts about the screens.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The primary screen's area less task bars and docks. */
    public static Rectangle2D getPrimaryVisualBounds() {
        return Screen.getPrimary().getVisualBounds();
    }
}
