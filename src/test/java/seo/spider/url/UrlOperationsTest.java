/*
 * Checks the static url helpers in UrlOperations on sample strings: private-network detection, the
 * top private domain, folder depth and parameter count. It also checks the path parts used by the
 * directory tree and the file extension. Text that is not a url gives false, and a host that is an
 * IP address gives an empty domain, rather than an exception.
 */
package seo.spider.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class UrlOperationsTest {

    @Test
    void privateNetworksAreTheRfc1918Ranges() {
        assertTrue(UrlOperations.isOnPrivateNetwork("http://10.1.2.3/"));
        assertTrue(UrlOperations.isOnPrivateNetwork("http://172.16.0.1/"));
        assertTrue(UrlOperations.isOnPrivateNetwork("http://172.31.200.7/"));
        assertTrue(UrlOperations.isOnPrivateNetwork("http://192.168.0.10:8080/x"));
        assertFalse(UrlOperations.isOnPrivateNetwork("http://172.32.0.1/"));
        assertFalse(UrlOperations.isOnPrivateNetwork("http://8.8.8.8/"));
        assertFalse(UrlOperations.isOnPrivateNetwork("http://example.com/"));
        assertFalse(UrlOperations.isOnPrivateNetwork("not a url"));
    }

    @Test
    void topPrivateDomainGroupsSubdomainsOfOneSite() {
        // co.uk counts as a public suffix, so the top private domain is the label before it plus
        // the suffix, with www and shop dropped.
        assertEquals(Optional.of("example.co.uk"), UrlOperations.getTopPrivateDomain("https://www.shop.example.co.uk/a"));
        assertEquals(Optional.of("example.com"), UrlOperations.getTopPrivateDomain("http://example.com/"));
        assertEquals(Optional.empty(), UrlOperations.getTopPrivateDomain("http://127.0.0.1/"));
    }

    @Test
    void folderDepthAndParametersCountWhatThePathHolds() {
        assertEquals(0, UrlOperations.getFolderDepth("http://example.com/"));
        assertEquals(0, UrlOperations.getFolderDepth("http://example.com/page.html"));
        assertEquals(2, UrlOperations.getFolderDepth("http://example.com/a/b/page.html"));
        // The empty segment between the double slashes is not counted as a folder, and neither the
        // trailing slash nor a file name adds depth.
        assertEquals(2, UrlOperations.getFolderDepth("http://example.com/a//b/"));
        assertEquals(0, UrlOperations.getParameterCount("http://example.com/p"));
        // Both & and ; separate parameters here, so a=1, b=2 and c=3 give three.
        assertEquals(3, UrlOperations.getParameterCount("http://example.com/p?a=1&b=2;c=3"));
    }

    @Test
    void pathComponentsSplitAUrlForTheDirectoryTree() {
        // The scheme, the host and each folder end with a slash, and the last part keeps its query
        // and fragment.
        assertEquals(List.of("https/", "example.com/", "a/", "b/", "page.html?x=1#top"),
                UrlOperations.getPathComponents("https://example.com/a/b/page.html?x=1#top"));
        assertEquals(List.of("http/", "example.com:8080/", "dir/"),
                UrlOperations.getPathComponents("http://example.com:8080/dir/"));
        // With no path, the host gets no trailing slash and no further part follows.
        assertEquals(List.of("http/", "example.com"), UrlOperations.getPathComponents("http://example.com"));
    }

    @Test
    void aLastSegmentWithoutDotHasNoExtension() throws Exception {
        assertEquals("css", UrlOperations.getFileExtension("http://example.com/a/style.css"));
        // The last segment, css, has no dot, so the extension is empty rather than the segment
        // itself.
        assertEquals("", UrlOperations.getFileExtension("http://example.com/a/css"));
    }
}
