/*
 * Writes a sitemap index for two sitemap urls with one lastmod, parses the written
 * sitemapindex.xml with a namespace-aware DOM parser, and checks the root element, the namespace,
 * the entry count, and the second entry's loc and lastmod.
 */
package seo.spider.sitemap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SiteMapIndexWriterTest {

    /**
     * The sitemap protocol namespace that the root element and each child must carry.
     */
    private static final String NS = "http://www.sitemaps.org/schemas/sitemap/0.9";

    @Test
    void indexListsEverySitemapWithItsLastModification(@TempDir Path dir) throws Exception {
        SiteMapIndexWriter writer = new SiteMapIndexWriter();
        writer.setLastMod("2024-05-01");
        // The second url contains "&", which must come back unchanged from the parsed XML text.
        writer.write(List.of("https://example.com/sitemap_1.xml", "https://example.com/sitemap.xml?a=1&b=2"),
                dir.toString() + "/", "test");

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName returns null and the NS lookups below find
        // nothing.
        factory.setNamespaceAware(true);
        Document index = factory.newDocumentBuilder().parse(dir.resolve("sitemapindex.xml").toFile());

        Element root = index.getDocumentElement();
        assertEquals("sitemapindex", root.getLocalName());
        assertEquals(NS, root.getNamespaceURI());
        NodeList sitemaps = root.getElementsByTagNameNS(NS, "sitemap");
        // One sitemap element for each url passed to write.
        assertEquals(2, sitemaps.getLength());
        Element second = (Element) sitemaps.item(1);
        assertEquals("https://example.com/sitemap.xml?a=1&b=2",
                second.getElementsByTagNameNS(NS, "loc").item(0).getTextContent());
        assertEquals("2024-05-01", second.getElementsByTagNameNS(NS, "lastmod").item(0).getTextContent());
    }
}
