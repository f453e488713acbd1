package uk.co.mivotor.utils.ui.fontawesome;

/**
 * The three Font Awesome 5 font files: solid and regular share one family (told apart by weight),
 * brand logos have their own family.
 */
public enum FontAwesomeStyle {
    SOLID("fa-solid-900.ttf", "900"),
    REGULAR("fa-regular-400.ttf", "normal"),
    BRANDS("fa-brands-400.ttf", "normal");

    private final String fontFile;
    private final String cssWeight;

    FontAwesomeStyle(String fontFile, String cssWeight) {
        this.fontFile = fontFile;
        this.cssWeight = cssWeight;
    }

    String getFontFile() {
        return fontFile;
    }

    String getCssWeight() {
        return cssWeight;
    }
}
