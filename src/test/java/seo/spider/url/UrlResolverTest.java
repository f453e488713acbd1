/*
 * Resolves link text against a page url through UrlResolver.resolveLink with default crawl and
 * rewriting configs. It checks the absolute result, the recorded LinkPathType, normalisation,
 * rewriting and the links that give no url. It also checks normalizeUrl, which completes a start
 * url and rejects malformed or overlong ones. The configs are instance fields, and JUnit builds a
 * new test instance for each method by default, so the rewriting set in one test does not reach
 * the others.
 */
package seo.spider.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderURLReWritingConfig;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.LinkPathType;

class UrlResolverTest {

    private final SpiderCrawlConfig crawlConfig = new SpiderCrawlConfig(true);
    private final SpiderURLReWritingConfig rewriting = new SpiderURLReWritingConfig();

    private EncodedUrl resolve(String link, String base) throws MalformedURLException {
        // orElseThrow makes a link that resolves to nothing fail the test with
        // NoSuchElementException instead of yielding null.
        return UrlResolver.resolveLink(link, new URL(base), rewriting, crawlConfig).orElseThrow();
    }

    @Test
    void relativeLinksResolveAgainstThePageAndKeepHowTheyWereWritten() throws MalformedURLException {
        String page = "http://example.com/dir/page.html";

        // From /dir/page.html the .. step leaves dir, giving /other.html at the root.
        EncodedUrl pathRelative = resolve("../other.html", page);
        assertEquals("http://example.com/other.html", pathRelative.getUrl());
        assertEquals(LinkPathType.PATH_RELATIVE, pathRelative.getPathType());

        EncodedUrl rootRelative = resolve("/about.html", page);
        assertEquals("http://example.com/about.html", rootRelative.getUrl());
        assertEquals(LinkPathType.ROOT_RELATIVE, rootRelative.getPathType());

        EncodedUrl protocolRelative = resolve("//cdn.example.org/lib.js", page);
        // A protocol-relative link takes the page's scheme, http here, together with its own host.
        assertEquals("http://cdn.example.org/lib.js", protocolRelative.getUrl());
        assertEquals(LinkPathType.PROTOCOL_RELATIVE, protocolRelative.getPathType());

        assertEquals(LinkPathType.ABSOLUTE, resolve("https://example.com/a", page).getPathType());
    }

    @Test
    void resolvedLinksAreNormalised() throws MalformedURLException {
        String page = "https://example.com/";
        // default port dropped, dot segments collapsed
        assertEquals("https://example.com/a/c", resolve("https://example.com:443/a/./b/../c", page).getUrl());
        // Port 80 is dropped for http, and an empty path becomes a single slash.
        assertEquals("http://example.com/", resolve("http://example.com:80", page).getUrl());
        // a plain fragment is not a page of its own
        assertEquals("https://example.com/page", resolve("/page#section", page).getUrl());
        // line breaks and tabs inside an href are dropped
        assertEquals("https://example.com/broken-link", resolve("/broken-\n\tlink", page).getUrl());
        // internationalised hosts are crawled in their ASCII form
        assertEquals("http://xn--bcher-kva.de/", resolve("http://bücher.de/", page).getUrl());
    }

    @Test
    void linksThatCannotBeCrawledResolveToNothing() throws MalformedURLException {
        URL page = new URL("https://example.com/");
        for (String link : List.of("mailto:info@example.com", "javascript:void(0)", "ftp://example.com/file", "http://")) {
            assertTrue(UrlResolver.resolveLink(link, page, rewriting, crawlConfig).isEmpty(), link);
        }
    }

    @Test
    void rewritingRulesApplyToResolvedLinks() throws MalformedURLException {
        rewriting.setConvertToLowercase(true);
        rewriting.setRemoveParameters(List.of("sessionid"));
        // Lowercasing reaches both the path and the query values, Products and Red. The
        // sessionid=42 pair is removed together with its ampersand.
        assertEquals("https://example.com/products?colour=red",
                resolve("/Products?sessionid=42&colour=Red", "https://example.com/").getUrl());
    }

    @Test
    void startUrlsAreCompletedAndChecked() throws MalformedURLException {
        assertEquals("http://example.com/", UrlResolver.normalizeUrl("example.com", crawlConfig, 2000));
        // The space in the path is percent-encoded as %20.
        assertEquals("https://example.com/a%20b", UrlResolver.normalizeUrl("https://example.com/a b", crawlConfig, 2000));
        assertThrows(MalformedURLException.class, () -> UrlResolver.normalizeUrl("http:///nohost", crawlConfig, 2000));
        assertThrows(MalformedURLException.class,
                () -> UrlResolver.normalizeUrl("http://example.com/" + "a".repeat(50), crawlConfig, 40));
    }
}
