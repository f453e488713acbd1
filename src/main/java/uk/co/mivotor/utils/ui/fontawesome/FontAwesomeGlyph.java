package uk.co.mivotor.utils.ui.fontawesome;

import org.kordamp.ikonli.Ikon;
import org.kordamp.ikonli.fontawesome5.FontAwesomeBrands;
import org.kordamp.ikonli.fontawesome5.FontAwesomeSolid;

/**
 * The Font Awesome 5 glyphs the program uses. The code points come from the icon pack's own
 * tables, the fonts from its font files (see {@link FontAwesome5Utils}).
 */
public enum FontAwesomeGlyph {
    CLOUD_DOWNLOAD_ALT(FontAwesomeSolid.CLOUD_DOWNLOAD_ALT, FontAwesomeStyle.SOLID),
    EXCLAMATION_CIRCLE(FontAwesomeSolid.EXCLAMATION_CIRCLE, FontAwesomeStyle.SOLID),
    FOLDER_OPEN(FontAwesomeSolid.FOLDER_OPEN, FontAwesomeStyle.SOLID),
    GLOBE(FontAwesomeSolid.GLOBE, FontAwesomeStyle.SOLID),
    GOOGLE_DRIVE(FontAwesomeBrands.GOOGLE_DRIVE, FontAwesomeStyle.BRANDS),
    LANGUAGE(FontAwesomeSolid.LANGUAGE, FontAwesomeStyle.SOLID),
    LOCK(FontAwesomeSolid.LOCK, FontAwesomeStyle.SOLID),
    UNDO(FontAwesomeSolid.UNDO, FontAwesomeStyle.SOLID),
    UNLOCK(FontAwesomeSolid.UNLOCK, FontAwesomeStyle.SOLID);

    private final Ikon ikon;
    private final FontAwesomeStyle defaultStyle;

    FontAwesomeGlyph(Ikon ikon, FontAwesomeStyle defaultStyle) {
        this.ikon = ikon;
        this.defaultStyle = defaultStyle;
    }

    public char getChar() {
        return (char) ikon.getCode();
    }

    public FontAwesomeStyle getDefaultStyle() {
        return defaultStyle;
    }
}
