package uk.co.mivotor.utils.ui.table.contextmenu;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import uk.co.mivotor.utils.utils.BrowserOpener;

/**
 * Builds the addresses of outside web tools for a URL and hands them to the desktop browser.
 * Nothing is fetched by the program.
 */
final class ExternalUrls {

    private ExternalUrls() {
    }

    /** The URL as a query parameter value. */
    static String encode(String url) {
        return URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    /** The host of a URL ("" when it has none). */
    static String host(String url) {
        try {
            String host = URI.create(url).getHost();
            return host == null ? "" : host;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** scheme://host[:port]/robots.txt of a URL, or null when the URL has no host. */
    static String robotsUrl(String url) {
        try {
            URI uri = URI.create(url);
            if (uri.getHost() == null || uri.getScheme() == null) {
                return null;
            }
            String port = uri.getPort() == -1 ? "" : ":" + uri.getPort();
            return uri.getScheme() + "://" + uri.getHost() + port + "/robots.txt";
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static void open(String address) {
        if (address != null && !address.isEmpty()) {
            BrowserOpener.open(address);
        }
    }
}
