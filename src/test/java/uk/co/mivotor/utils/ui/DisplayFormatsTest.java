/*
 * Checks display helpers. They turn shown text into JavaFX ids, convert colours between Color,
 * packed RGB ints and CSS strings, format numbers to fixed decimal places, and normalise line
 * endings.
 */
package uk.co.mivotor.utils.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class DisplayFormatsTest {

    @Test
    void idsComeFromTheTextShown() {
        // The examples show the id rule: lower case, each run of spaces or punctuation becomes one
        // underscore, and trailing punctuation is dropped.
        assertEquals("save_as", JavaFxIds.fromUserFacingString("Save As..."));
        assertEquals("crawl_analysis_auto_analyse_at_end_of_crawl",
                JavaFxIds.fromUserFacingString("Crawl Analysis: Auto-analyse at End of Crawl"));
        assertEquals("", JavaFxIds.fromUserFacingString(null));
    }

    @Test
    void chartColoursConvertBetweenFormats() {
        assertEquals("#6e9e2d", ColorUtils.colorToCssString(ColorUtils.SF_GREEN));
        int packed = ColorUtils.rgbIntFromColor(Color.rgb(1, 2, 3));
        assertEquals(0x010203, packed);
        assertEquals(Color.rgb(1, 2, 3), ColorUtils.colorFromRgbInt(packed));
        // The top byte 0xFF plays no part; the low 24 bits, 0x0000FF, give pure blue.
        assertEquals("#0000ff", ColorUtils.rgbIntToCssString(0xFF0000FF));
    }

    @Test
    void decimalColumnsShowFixedPlaces() {
        assertEquals("0.12", DoubleDisplay.TWO_DP_FORMATTER.format((Object) 0.1234));
        // An Integer is formatted like a double, padded to four places.
        assertEquals("3.0000", DoubleDisplay.FOUR_DP_FORMATTER.format((Object) 3));
        assertEquals("", DoubleDisplay.TWO_DP_FORMATTER.format((Object) null));
        // A value that is not a number comes out as its own text, and null comes out as an empty
        // string.
        assertEquals("n/a", DoubleDisplay.TWO_DP_FORMATTER.format((Object) "n/a"));
    }

    @Test
    void pastedLineEndingsBecomeNewlines() {
        assertEquals("a\nb\nc\n", LineEndingFormatter.normalise("a\r\nb\rc\n"));
    }
}
