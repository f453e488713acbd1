/*
 * Checks the element path LinkPath builds for an anchor, written as an XPath-like string. The
 * anchors helper parses a small page and returns its a elements, and each path is built with the
 * html element as the stop point, so it starts at body. Same-named siblings are told apart by id
 * first, then class, then a 1-based position.
 */
package uk.co.mivotor.seospider.linkpath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.Source;

import org.junit.jupiter.api.Test;

class LinkPathTest {

    private static List<Element> anchors(String html) {
        Source source = new Source(html);
        // the crawler hands over a fully parsed source (ContentAreaExtractor)
        source.fullSequentialParse();
        // getAllElements returns the anchors in document order, so index 0 is the first a in the
        // markup.
        return source.getAllElements("a");
    }

    @Test
    void linkPositionsNameTheElementsFromBelowTheHtmlElement() {
        List<Element> links = anchors("<html><body><nav><a href='/a'>a</a></nav>"
                + "<div class='main'><p><a href='/b'>b</a><a href='/c'>c</a></p></div></body></html>");
        // The lone anchor under nav gets no index, while the two anchors sharing one p are
        // numbered 1 and 2 from the first.
        assertEquals("//body/nav/a", LinkPath.buildPath(links.get(0), HTMLElementName.HTML).toXPath());
        assertEquals("//body/div/p/a[1]", LinkPath.buildPath(links.get(1), HTMLElementName.HTML).toXPath());
        assertEquals("//body/div/p/a[2]", LinkPath.buildPath(links.get(2), HTMLElementName.HTML).toXPath());
    }

    @Test
    void idAndClassSetSiblingsApartBeforeAnIndexIsUsed() {
        List<Element> links = anchors("<html><body><div>"
                + "<a id='x' href='/1'>1</a><a class='btn' href='/2'>2</a><a class='btn' href='/3'>3</a>"
                + "</div></body></html>");
        // The id alone singles out the first anchor. The third shares class btn with the second,
        // so it needs both the class test and its position 2 among the btn anchors.
        String first = LinkPath.buildPath(links.get(0), HTMLElementName.HTML).toXPath();
        String third = LinkPath.buildPath(links.get(2), HTMLElementName.HTML).toXPath();
        assertEquals("//body/div/a[@id='x']", first);
        assertEquals("//body/div/a[@class='btn'][2]", third);
    }
}
