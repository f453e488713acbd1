/*
 * Tests XPathUtils.evaluateXPath, which takes an XPath expression and an HTML string and returns
 * each match as a string in a list. The inputs are the bundled test site's home page and small
 * inline snippets. The tests cover element text, attribute values, nested matches, decoding of
 * entities, text() nodes and what an invalid expression gives back.
 */
package uk.co.mivotor.seospider.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class XPathUtilsTest {

    /**
     * Reads the /site/index.html classpath resource as UTF-8; if the resource is absent,
     * getResourceAsStream returns null and the call fails with a NullPointerException.
     */
    private static String indexPage() throws IOException {
        try (InputStream in = XPathUtilsTest.class.getResourceAsStream("/site/index.html")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void customExtractionReadsTheTestSitesHomePage() throws IOException {
        String html = indexPage();
        assertEquals(List.of("Home of the test site"), XPathUtils.evaluateXPath("//title", html));
        assertEquals(List.of("A small site that the crawler tests run against."),
                XPathUtils.evaluateXPath("//meta[@name='description']/@content", html));
        assertEquals(List.of("Welcome"), XPathUtils.evaluateXPath("//h1", html));
        assertEquals(List.of("/"), XPathUtils.evaluateXPath("//link[@rel='canonical']/@href", html));
        assertEquals(List.of("Logo"), XPathUtils.evaluateXPath("//img/@alt", html));
        List<String> hrefs = XPathUtils.evaluateXPath("//a/@href", html);
        // A size of four together with containsAll of four distinct values pins the result to
        // exactly those links, in any order.
        assertEquals(4, hrefs.size());
        assertTrue(hrefs.containsAll(List.of("/about.html", "/old-page", "/missing.html", "/private/secret.html")));
    }

    @Test
    void nestedMatchesKeepOnlyTheOutermostElement() {
        // Div a holds div b, so //div matches three elements but only two values come back: a's
        // text, which runs x then y, and c's z.
        String html = "<html><body><div id='a'>x<div id='b'>y</div></div><div id='c'>z</div></body></html>";
        List<String> divs = XPathUtils.evaluateXPath("//div", html);
        assertEquals(2, divs.size());
        assertTrue(divs.contains("z"));
        assertTrue(divs.stream().anyMatch(d -> d.startsWith("x") && d.contains("y")));
    }

    @Test
    void entitiesAreDecodedAndBadExpressionsGiveNoValues() {
        assertEquals(List.of("Fish & Chips"), XPathUtils.evaluateXPath("//h1", "<h1>Fish &amp; Chips</h1>"));
        // The unclosed predicate makes the expression invalid, and the call gives an empty list
        // instead of throwing.
        assertTrue(XPathUtils.evaluateXPath("//h1[", "<h1>x</h1>").isEmpty());
    }

    @Test
    void aTextNodeMatchGivesItsText() {
        assertEquals(List.of("Fish & Chips"), XPathUtils.evaluateXPath("//h1/text()", "<h1>Fish &amp; Chips</h1>"));
    }
}
