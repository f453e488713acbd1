/*
 * Checks that UrlUtils turns #! urls into their _escaped_fragment_ form. The fragment is added as
 * a new query, or after an existing one with &. Plain fragments are left alone, control characters
 * are percent-escaped, and a hashbang is recognised only when the fragment begins with !.
 */
package seo.spider.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UrlUtilsTest {

    @Test
    void hashbangUrlsGetTheirEscapedFragmentForm() {
        assertEquals("https://example.com/app?_escaped_fragment_=key=value",
                UrlUtils.toEscapedFragmentUrl("https://example.com/app#!key=value"));
        assertEquals("https://example.com/app?a=1&_escaped_fragment_=key=value",
                UrlUtils.toEscapedFragmentUrl("https://example.com/app?a=1#!key=value"));
        assertEquals("https://example.com/app#top", UrlUtils.toEscapedFragmentUrl("https://example.com/app#top"));
    }

    @Test
    void controlCharsInTheFragmentGetTwoHexDigits() {
        // A tab is character 9, so it becomes %09, padded to two hex digits.
        assertEquals("https://example.com/app?_escaped_fragment_=a%09b",
                UrlUtils.toEscapedFragmentUrl("https://example.com/app#!a\tb"));
    }

    @Test
    void onlyAFragmentStartingWithBangIsAHashbang() {
        assertTrue(UrlUtils.isHashbangUrl("https://example.com/#!/page"));
        assertFalse(UrlUtils.isHashbangUrl("https://example.com/#/page!"));
        // Text that is not a url gives false rather than an exception.
        assertFalse(UrlUtils.isHashbangUrl("not a url"));
    }
}
