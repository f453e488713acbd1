/*
 * Checks string helpers. compress and uncompress round-trip non-ASCII text and null, escapedSplit
 * splits a command line on a separator outside quotes, and three truncation helpers shorten text
 * to a length limit.
 */
package uk.co.mivotor.utils.string;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SfStringUtilsTest {

    @Test
    void compressedTextComesBack() throws Exception {
        String html = "<html>\u00e9\u4e2d" + "<p>repeat</p>".repeat(1000) + "</html>";
        assertEquals(html, SfStringUtils.uncompress(SfStringUtils.compress(html)));
        assertEquals(null, SfStringUtils.uncompress(SfStringUtils.compress(null)));
    }

    @Test
    void commandLinesSplitOutsideQuotes() {
        // Two spaces in a row give no empty item, but a quoted empty string does, and the quote
        // marks are dropped.
        assertArrayEquals(new String[] {"--crawl", "https://a.example", "--project-name", "My Project", ""},
                SfStringUtils.escapedSplit("--crawl  https://a.example --project-name \"My Project\" \"\"", ' ', '"'));
    }

    @Test
    void truncation() {
        assertEquals("one two", SfStringUtils.truncateOnSpace("one two three", 9));
        // The 9-character result keeps three characters from each end around three dots: 3 + 3 + 3
        // = 9.
        assertEquals("abc...xyz", SfStringUtils.middleTruncate("abcdefghuvwxyz", 9));
        assertEquals("abc", SfStringUtils.truncate("abcdef", 3));
    }
}
