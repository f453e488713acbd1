/*
 * Checks the two UrlComparator options. With both on, urls differing only in letter case or one
 * trailing slash compare equal; with both off, either difference alone makes them unequal.
 * normaliseUrl removes at most one trailing slash.
 */
package seo.spider.results;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/**
 * How two addresses are matched when crawls or lists are compared.
 */
class UrlComparatorTest {

    @Test
    void optionsDecideWhetherCaseAndOneTrailingSlashCount() {
        // Differing host and path case plus one trailing slash still give 0 here.
        UrlComparator loose = new UrlComparator(true, true);
        assertEquals(0, loose.compareUrls("https://Example.com/Shop/", "https://example.com/shop"));

        UrlComparator strict = new UrlComparator(false, false);
        assertNotEquals(0, strict.compareUrls("https://example.com/shop/", "https://example.com/shop"));
        assertNotEquals(0, strict.compareUrls("https://Example.com/shop", "https://example.com/shop"));
    }

    @Test
    void onlyOneTrailingSlashIsDropped() {
        // "a//" becomes "a/": one slash is dropped and the second one stays.
        assertEquals("https://example.com/a/", UrlComparator.normaliseUrl("https://example.com/a//", true, false));
    }
}
