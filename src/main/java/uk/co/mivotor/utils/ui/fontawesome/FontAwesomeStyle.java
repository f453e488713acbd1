package uk.co.mivotor.utils.ui.fontawesome;

/**
 * The Font Awesome 5 font files: solid icons and brand logos.
 */
public enum FontAwesomeStyle {
    SOLID("fa-solid-900.ttf"),
    BRANDS("fa-brands-400.ttf");

    private final String fontFile;

    FontAwesomeStyle(String fontFile) {
        this.fontFile = fontFile;
    }

    String getFontFile() {
        return fontFile;
    }
}
