/*
 * Checks URL helpers. They encode a URL while keeping escapes it already has, make display URLs,
 * and remove query parameters. They also pull protocol, domain, path and public suffix out of
 * strings. makeGaUrlCrawlable turns page keys into URLs that can be crawled.
 */
package uk.co.mivotor.utils.urlutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;

class UrlHelpersTest {

    @Test
    void encodeUrlEscapesWhatAUrlCannotHoldAndKeepsExistingEscapes() throws Exception {
        URL url = URLCodec.encodeUrl(URLFactory.createURL("https://example.com/caf\u00e9 menu/100%/a%2Fb?q=a b#sec tion"));
        // The space and the accented letter become UTF-8 percent escapes, and a % not followed by
        // two hex digits becomes %25. The valid %2F is left as it was.
        assertEquals("https://example.com/caf%C3%A9%20menu/100%25/a%2Fb?q=a%20b#sec%20tion", url.toString());
        // Only the hex digits in escapes are upper-cased; the path letters stay lower case.
        assertEquals("/a%2F%3A", URLCodec.uppercasePercentEncoding("/a%2f%3a"));
    }

    @Test
    void displayUrlDecodesNonAsciiOnly() {
        // The punycode host becomes Unicode and the UTF-8 escape for the accented letter is
        // decoded, while %20 and %2F, being ASCII, stay escaped.
        assertEquals("https://b\u00fccher.example/caf\u00e9%20menu?x=%2F",
                DisplayURL.makeDisplayUrl("https://xn--bcher-kva.example/caf%C3%A9%20menu?x=%2F"));
        // bytes that are not valid UTF-8 stay escaped
        assertEquals("https://example.com/%E9", DisplayURL.makeDisplayUrl("https://example.com/%E9"));
    }

    @Test
    void removeParametersKeepsOthersAndTheFragment() throws Exception {
        URL url = URLFactory.createURL("http://example.com/p?utm_source=x&id=3&sid=9#top");
        // The named parameters go, and the remaining parameter and the fragment stay.
        assertEquals("http://example.com/p?id=3#top", URLParameters.removeParameters(url, List.of("utm_source", "sid"), false).toString());
        // With an empty list and the last argument true, the whole query is dropped but the
        // fragment stays.
        assertEquals("http://example.com/p#top", URLParameters.removeParameters(url, List.of(), true).toString());
    }

    @Test
    void protocolAndDomainHelpers() {
        assertEquals("http://example.com", URLUtil.addProtocolIfMissing("example.com"));
        assertEquals("ftp://example.com", URLUtil.addProtocolIfMissing("ftp://example.com"));
        // Protocol removal ignores case.
        assertEquals("example.com/a", URLUtil.removeProtocolPrefix("HTTPS://example.com/a"));
        assertEquals("https://", URLUtil.getProtocol("https://example.com"));
        // A string with no protocol gives an empty string, not null.
        assertEquals("", URLUtil.getProtocol("example.com"));
        assertEquals("https://example.com:8443", URLUtil.getProtocolAndDomain("https://example.com:8443/a/b"));
        assertEquals("www.example.com", URLUtil.getDomain("www.example.com/page"));
        // A URL with no path gives "/".
        assertEquals("/", URLUtil.getPath("https://example.com"));
        assertEquals("http://example.com/x", URLUtil.switchProtocol("https://example.com/x"));
        assertTrue(URLUtil.usesValidProtocol("http://a"));
        assertFalse(URLUtil.usesValidProtocol("mailto:a@b.c"));
        // The public suffix can span two labels, co.uk, rather than only the last one.
        assertEquals("co.uk", URLUtil.getPublicSuffix("www.example.co.uk"));
    }

    @Test
    void gaKeysBecomeCrawlableUrls() {
        assertEquals("https://www.example.com/page", URLUtil.makeGaUrlCrawlable("www.example.com/page", "https://"));
        // The "(not set)" key gives null instead of a URL.
        assertNull(URLUtil.makeGaUrlCrawlable("(not set)", "http://"));
    }
}
