package uk.co.mivotor.utils.ui.table;

import javafx.scene.text.Text;

/**
 * Widths of texts as displayed, to size columns and menus to their content.
 */
public final class TextWidthHelpers {

    /** Room for a control's own padding around the text. */
    private static final int PADDING = 30;

    private TextWidthHelpers() {
    }

    /** The width in pixels a control needs to show the text in the default font. */
    public static int calculateWidthFromText(String text) {
        Text measure = new Text(text == null ? "" : text);
        return (int) Math.ceil(measure.getLayoutBounds().getWidth()) + PADDING;
    }
}
