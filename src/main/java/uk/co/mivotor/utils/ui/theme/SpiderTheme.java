package uk.co.mivotor.utils.ui.theme;

import javafx.scene.paint.Color;

/**
 * The colours of a user interface theme and the style sheet (beside this class) that applies it.
 */
public enum SpiderTheme {
    LIGHT("theme_light.css", Color.WHITE, Color.rgb(34, 34, 34), false),
    DARK("theme_dark.css", Color.rgb(43, 43, 43), Color.rgb(224, 224, 224), true);

    private final String filename;
    private final Color backgroundColor;
    private final Color textColor;
    private final boolean lightText;

    SpiderTheme(String filename, Color backgroundColor, Color textColor, boolean lightText) {
        this.filename = filename;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.lightText = lightText;
    }

    public String getFilename() {
        return filename;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    /** Whether text on this theme's background is light (dark themes). */
    public boolean useLightText() {
        return lightText;
    }
}
