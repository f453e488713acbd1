/*
 * Checks that detectMimeType reports an XML sitemap as application/xml even when an HTML comment
 * comes before the urlset element on the same line.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ContentSnifferTest {

    @Test
    void aSitemapAfterACommentOnTheSameLineIsXml() {
        assertEquals("application/xml", ContentSniffer.detectMimeType(
                "<!-- sitemap --><urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\"><url><loc>http://127.0.0.1/</loc></url></urlset>"));
    }
}
