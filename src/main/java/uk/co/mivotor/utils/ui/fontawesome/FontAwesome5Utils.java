/*
 * Loads the Font Awesome 5 font files from the class path into JavaFX and builds ControlsFX glyphs
 * with them. registerUsingLocalResource loads each style's file once and records the family name
 * JavaFX reports in the shared FAMILIES map. Every create overload funnels into the four-argument
 * one, which asks familyOf for the family and loads the fonts lazily when a style is missing. Both
 * map users synchronize on the class, and a style whose file is absent or fails to load falls back
 * to a fixed family name.
 */
package uk.co.mivotor.utils.ui.fontawesome;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import javafx.scene.text.Font;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.Glyph;

/**
 * Font Awesome 5 glyphs. The font files are read from the Font Awesome 5 icon pack on the class
 * path (no download); {@link #registerUsingLocalResource()} loads them once at start up.
 */
public final class FontAwesome5Utils {

    private static final Logger LOGGER = LogManager.getLogger(FontAwesome5Utils.class);
    private static final String FONT_FOLDER = "/META-INF/resources/fontawesome5/5.15.3/fonts/";
    /**
     * Maps each style to the font family JavaFX reported after loading; a style stays absent when
     * its file was missing or did not load.
     */
    private static final Map<FontAwesomeStyle, String> FAMILIES = new EnumMap<>(FontAwesomeStyle.class);

    /** Glyph sizes in pixels. */
    public enum Size {
        NORMAL(13),
        TOOLBAR(16);

        private final double pixels;

        Size(double pixels) {
            this.pixels = pixels;
        }

        public double getPixels() {
            return pixels;
        }
    }

    private FontAwesome5Utils() {
    }

    /** Loads the Font Awesome 5 fonts from the icon pack's jar. */
    public static synchronized void registerUsingLocalResource() {
        for (FontAwesomeStyle style : FontAwesomeStyle.values()) {
            // Styles already loaded are skipped, so repeated calls, including those from familyOf,
            // only retry the missing ones.
            if (FAMILIES.containsKey(style)) {
                continue;
            }
            try (InputStream in = FontAwesome5Utils.class.getResourceAsStream(FONT_FOLDER + style.getFontFile())) {
                if (in == null) {
                    LOGGER.warn("Font Awesome 5 font {} not found on the class path", style.getFontFile());
                    continue;
                }
                // A null font leaves the style out of the map, so familyOf will use its fallback
                // name and try loading again next time.
                Font font = Font.loadFont(in, Size.NORMAL.getPixels());
                if (font != null) {
                    FAMILIES.put(style, font.getFamily());
                }
            } catch (IOException e) {
                LOGGER.warn("Unable to load Font Awesome 5 font {}", style.getFontFile(), e);
            }
        }
    }

    public static Glyph create(FontAwesomeGlyph glyph) {
        return create(glyph, glyph.getDefaultStyle(), Size.NORMAL);
    }

    public static Glyph create(FontAwesomeGlyph glyph, Size size) {
        return create(glyph, glyph.getDefaultStyle(), size);
    }

    public static Glyph create(FontAwesomeGlyph glyph, FontAwesomeStyle style) {
        return create(glyph, style, Size.NORMAL);
    }

    public static Glyph create(FontAwesomeGlyph glyph, FontAwesomeStyle style, Size size) {
        // The family comes from familyOf, which may load the fonts on first use; the character is
        // the glyph's code point.
        Glyph result = new Glyph(familyOf(style), glyph.getChar());
        result.setFontSize(size.getPixels());
        return result;
    }

    private static synchronized String familyOf(FontAwesomeStyle style) {
        // Lazy loading lets a create call made before start-up registration still find the font; a
        // file that never loads is retried on every call.
        if (!FAMILIES.containsKey(style)) {
            registerUsingLocalResource();
        }
        // Fallback when loading failed: BRANDS gets the brands family name, and every other style
        // gets the free family name.
        return FAMILIES.getOrDefault(style,
                style == FontAwesomeStyle.BRANDS ? "Font Awesome 5 Brands" : "Font Awesome 5 Free");
    }
}
