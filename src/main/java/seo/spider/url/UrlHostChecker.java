/*
 * Rejects URLs without a host (such as "http:/path"), which java.net.URL accepts.
 */
package seo.spider.url;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlHostChecker {

    private UrlHostChecker() {
    }

    public static void checkHasHost(URL url) throws MalformedURLException {
        if (url == null || url.getHost() == null || url.getHost().isEmpty()) {
            throw new MalformedURLException("No host in URL " + url);
        }
    }
}
