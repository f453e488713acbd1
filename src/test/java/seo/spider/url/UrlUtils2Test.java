package seo.spider.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class UrlUtils2Test {

    @Test
    void privateNetworksAreTheRfc1918Ranges() {
        assertTrue(UrlUtils2.isOnPrivateNetwork("http://10.1.2.3/"));
        assertTrue(UrlUtils2.isOnPrivateNetwork("http://172.16.0.1/"));
        assertTrue(UrlUtils2.isOnPrivateNetwork("http://172.31.200.7/"));
        assertTrue(UrlUtils2.isOnPrivateNetwork("http://192.168.0.10:8080/x"));
        assertFalse(UrlUtils2.isOnPrivateNetwork("http://172.32.0.1/"));
        assertFalse(UrlUtils2.isOnPrivateNetwork("http://8.8.8.8/"));
        assertFalse(UrlUtils2.isOnPrivateNetwork("http://example.com/"));
        assertFalse(UrlUtils2.isOnPrivateNetwork("not a url"));
    }

    @Test
    void topPrivateDomainGroupsSubdomainsOfOneSite() {
        assertEquals(Optional.of("example.co.uk"), UrlUtils2.getTopPrivateDomain("https://www.shop.example.co.uk/a"));
        assertEquals(Optional.of("example.com"), UrlUtils2.getTopPrivateDomain("http://example.com/"));
        assertEquals(Optional.empty(), UrlUtils2.getTopPrivateDomain("http://127.0.0.1/"));
    }

    @Test
    void folderDepthAndParametersCountWhatThePathHolds() {
        assertEquals(0, UrlUtils2.getFolderDepth("http://example.com/"));
        assertEquals(0, UrlUtils2.getFolderDepth("http://example.com/page.html"));
        assertEquals(2, UrlUtils2.getFolderDepth("http://example.com/a/b/page.html"));
        assertEquals(2, UrlUtils2.getFolderDepth("http://example.com/a//b/"));
        assertEquals(0, UrlUtils2.getParameterCount("http://example.com/p"));
        assertEquals(3, UrlUtils2.getParameterCount("http://example.com/p?a=1&b=2;c=3"));
    }

    @Test
    void pathComponentsSplitAUrlForTheDirectoryTree() {
        assertEquals(List.of("https/", "example.com/", "a/", "b/", "page.html?x=1#top"),
                UrlUtils2.getPathComponents("https://example.com/a/b/page.html?x=1#top"));
        assertEquals(List.of("http/", "example.com:8080/", "dir/"),
                UrlUtils2.getPathComponents("http://example.com:8080/dir/"));
        assertEquals(List.of("http/", "example.com"), UrlUtils2.getPathComponents("http://example.com"));
    }

    @Test
    void aLastSegmentWithoutDotHasNoExtension() throws Exception {
        assertEquals("css", UrlUtils2.getFileExtension("http://example.com/a/style.css"));
        assertEquals("", UrlUtils2.getFileExtension("http://example.com/a/css"));
    }
}
