package uk.co.mivotor.utils.ui;

import java.util.Locale;

import javafx.scene.control.Labeled;

/**
 * Node ids made from the text a user sees, so that tests and styles can find controls by their
 * label: "Save As..." becomes "save_as".
 */
public final class JavaFxIds {

    private JavaFxIds() {
    }

    public static String fromUserFacingString(String text) {
        if (text == null) {
            return "";
        }
        String id = text.toLowerCase(Locale.ROOT)
                .replaceAll("[^\\p{L}\\p{N}]+", "_")
                .replaceAll("^_+|_+$", "");
        return id;
    }

    public static void setIdFromUserFacingString(Labeled labeled) {
        labeled.setId(fromUserFacingString(labeled.getText()));
    }
}
