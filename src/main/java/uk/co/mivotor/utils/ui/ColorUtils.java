/*
 * Builds named JavaFX colours once from 0-255 channels. The converters go from colour to a
 * 0xRRGGBB int to "#rrggbb", and from int back to colour. Opacity is ignored throughout, so a
 * round trip keeps only the 8-bit channels.
 */
package uk.co.mivotor.utils.ui;

import java.util.Locale;

import javafx.scene.paint.Color;

/**
 * The colours of the charts and status displays, and conversions between JavaFX colours, packed
 * 0xRRGGBB integers and css strings.
 */
public final class ColorUtils {

    public static final Color SF_GREEN = Color.rgb(110, 158, 45);
    public static final Color LIGHT_GREEN = Color.rgb(179, 214, 118);
    public static final Color MID_GREEN = Color.rgb(143, 188, 74);
    public static final Color DARK_GREEN = Color.rgb(71, 112, 24);
    public static final Color LIGHT_BLUE = Color.rgb(153, 200, 235);
    public static final Color MID_BLUE = Color.rgb(79, 148, 205);
    public static final Color DARK_BLUE = Color.rgb(34, 87, 150);
    public static final Color LIGHT_YELLOW = Color.rgb(255, 226, 130);
    public static final Color MID_YELLOW = Color.rgb(248, 200, 60);
    public static final Color DARK_YELLOW = Color.rgb(230, 165, 20);
    public static final Color LIGHT_RED = Color.rgb(240, 128, 128);
    public static final Color DARK_RED = Color.rgb(205, 50, 50);
    public static final Color DEEP_RED = Color.rgb(150, 20, 20);
    public static final Color MID_GREY = Color.rgb(160, 160, 160);
    public static final Color DARK_GREY = Color.rgb(100, 100, 100);

    private ColorUtils() {
    }

    /** "#rrggbb" of a colour (opacity dropped). */
    public static String colorToCssString(Color color) {
        return rgbIntToCssString(rgbIntFromColor(color));
    }

    /** A colour packed as 0xRRGGBB. */
    public static int rgbIntFromColor(Color color) {
        // Each channel from 0.0 to 1.0 is scaled to 0..255 and rounded; for example, red 0.5 gives
        // round(127.5) = 128.
        int r = (int) Math.round(color.getRed() * 255);
        int g = (int) Math.round(color.getGreen() * 255);
        int b = (int) Math.round(color.getBlue() * 255);
        // For example, r=110, g=158, b=45 packs to 0x6E9E2D.
        return (r << 16) | (g << 8) | b;
    }

    public static Color colorFromRgbInt(int rgb) {
        // Each channel is masked to 8 bits, so any bits above the low 24, such as an alpha byte,
        // are ignored.
        return Color.rgb((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }

    public static String rgbIntToCssString(int rgb) {
        // Masking to 24 bits keeps the result at six digits even for a negative int, %06x pads
        // with zeros (0x00FF00 gives "#00ff00"), and Locale.ROOT keeps the output the same
        // whatever the default locale.
        return String.format(Locale.ROOT, "#%06x", rgb & 0xFFFFFF);
    }
}
