package uk.co.mivotor.utils.ui.fontawesome;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFont;
import org.controlsfx.glyphfont.GlyphFontRegistry;

/**
 * Glyph icons. {@link FontAwesome.Glyph} values come from the Font Awesome 4 font bundled with
 * ControlsFX, {@link FontAwesomeGlyph} values from the Font Awesome 5 fonts ({@link FontAwesome5Utils}).
 */
public final class FontAwesomeUtils {

    /** Glyph sizes in pixels. */
    public enum Size {
        NORMAL(13);

        private final double pixels;

        Size(double pixels) {
            this.pixels = pixels;
        }

        public double getPixels() {
            return pixels;
        }
    }

    private FontAwesomeUtils() {
    }

    private static GlyphFont fontAwesome() {
        GlyphFont font = GlyphFontRegistry.font("FontAwesome");
        if (font == null) {
            font = new FontAwesome();
            GlyphFontRegistry.register(font);
        }
        return font;
    }

    public static Glyph create(Enum<?> glyph) {
        return create(glyph, Size.NORMAL);
    }

    public static Glyph create(Enum<?> glyph, Size size) {
        if (glyph instanceof FontAwesomeGlyph fa5) {
            Glyph result = FontAwesome5Utils.create(fa5);
            result.setFontSize(size.getPixels());
            return result;
        }
        Glyph result = fontAwesome().create(glyph);
        result.setFontSize(size.getPixels());
        return result;
    }
}
