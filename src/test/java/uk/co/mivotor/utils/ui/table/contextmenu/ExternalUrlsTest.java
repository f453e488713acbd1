/*
 * Checks ExternalUrls helpers. robotsUrl keeps the scheme, host and port, puts robots.txt in place
 * of the path, and gives null for text that is not a URL. encode percent-encodes a whole URL for
 * use as a query value, and host returns the host name.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ExternalUrlsTest {

    @Test
    void robotsAddressOfAUrlKeepsSchemeHostAndPort() {
        assertEquals("https://example.com/robots.txt", ExternalUrls.robotsUrl("https://example.com/a/b?c=d"));
        assertEquals("http://example.com:8080/robots.txt", ExternalUrls.robotsUrl("http://example.com:8080/x"));
        assertNull(ExternalUrls.robotsUrl("not a url"));
    }

    @Test
    void urlIsEncodedAsAQueryValue() {
        assertEquals("https%3A%2F%2Fexample.com%2F%3Fa%3D1%26b%3D2", ExternalUrls.encode("https://example.com/?a=1&b=2"));
        assertEquals("example.com", ExternalUrls.host("https://example.com/page"));
    }
}
