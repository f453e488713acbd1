/*
 * Checks that parse splits text into one trimmed regex per non-blank line and that format joins a
 * list with "\n", so the two reverse each other.
 */
package seo.spider.configwindows;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class RegexListFormatterTest {

    @Test
    void parseTrimsEachLineAndDropsBlankOnesWhateverTheLineEnding() {
        // The input mixes CRLF, lone LF and a final lone CR, plus a whitespace-only line that is
        // dropped.
        assertEquals(List.of("https://cdn\\.example\\.com/.*", ".*\\.png"),
                RegexListFormatter.parse("  https://cdn\\.example\\.com/.*  \r\n\n   \n.*\\.png\r"));
        assertEquals(List.of(), RegexListFormatter.parse(""));
        // Null input is treated the same as empty input.
        assertEquals(List.of(), RegexListFormatter.parse(null));
    }

    @Test
    void formattedListParsesBackToTheSameList() {
        final List<String> regexes = List.of("a.*", "b[0-9]+");
        assertEquals("a.*\nb[0-9]+", RegexListFormatter.format(regexes));
        assertEquals(regexes, RegexListFormatter.parse(RegexListFormatter.format(regexes)));
        // A null list formats to an empty string.
        assertEquals("", RegexListFormatter.format(null));
    }
}
