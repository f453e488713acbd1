package uk.co.mivotor.utils.urlutil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Pattern;

import com.google.common.net.InternetDomainName;

/**
 * Helpers for URL strings: protocol, domain, path, fragment, and names made from URLs.
 */
public final class URLUtil {

    private static final Pattern PROTOCOL_PREFIX = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");
    private static final Pattern HTTP_PREFIX = Pattern.compile("^(?i)https?://");
    private static final int MAX_FILE_NAME_LENGTH = 100;

    private URLUtil() {
    }

    public static boolean hasProtocol(String url) {
        return url != null && PROTOCOL_PREFIX.matcher(url).find();
    }

    /** "http://" + url when the url names no protocol. */
    public static String addProtocolIfMissing(String url) {
        if (url == null) {
            return null;
        }
        return hasProtocol(url) ? url : "http://" + url;
    }

    /** The url without its leading "http://" or "https://". */
    public static String removeProtocolPrefix(String url) {
        return url == null ? null : HTTP_PREFIX.matcher(url).replaceFirst("");
    }

    /** The protocol with its separator ("https://"), or "" when the url names none. */
    public static String getProtocol(String url) {
        if (url == null) {
            return "";
        }
        java.util.regex.Matcher m = PROTOCOL_PREFIX.matcher(url);
        return m.find() ? m.group().toLowerCase(Locale.ROOT) : "";
    }

    /** The url with http changed to https and https to http; other urls as they are. */
    public static String switchProtocol(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        if (lower.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    /** True for http and https URLs. */
    public static boolean usesValidProtocol(String url) {
        return url != null && HTTP_PREFIX.matcher(url).find();
    }

    /** The host of the url (a protocol is assumed when missing), or "" when it has none. */
    public static String getDomain(String url) {
        try {
            String host = URLFactory.createURL(addProtocolIfMissing(url.trim())).getHost();
            return host == null ? "" : host;
        } catch (MalformedURLException | RuntimeException e) {
            return "";
        }
    }

    public static String getDomain(URL url) {
        return url.getHost();
    }

    /** "protocol://host[:port]" of the url, or "" when it cannot be parsed. */
    public static String getProtocolAndDomain(String url) {
        try {
            URL parsed = URLFactory.createURL(addProtocolIfMissing(url.trim()));
            return parsed.getProtocol() + "://" + parsed.getHost() + (parsed.getPort() == -1 ? "" : ":" + parsed.getPort());
        } catch (MalformedURLException | RuntimeException e) {
            return "";
        }
    }

    /** The path of the url ("/" when empty), or "" when it cannot be parsed. */
    public static String getPath(String url) {
        try {
            String path = URLFactory.createURL(addProtocolIfMissing(url.trim())).getPath();
            return path.isEmpty() ? "/" : path;
        } catch (MalformedURLException | RuntimeException e) {
            return "";
        }
    }

    /** "#fragment" of the url, or "" when it has none. */
    public static String getRef(URL url) {
        return url.getRef() == null ? "" : "#" + url.getRef();
    }

    public static boolean isValidUrl(String url) {
        if (url == null || !usesValidProtocol(url)) {
            return false;
        }
        try {
            String host = URLFactory.createURL(url).getHost();
            return host != null && !host.isEmpty();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * The crawlable form of a url reported without protocol (Google Analytics keys such as
     * "www.example.com/page"), or null when it does not make a valid url.
     */
    public static String makeGaUrlCrawlable(String key, String protocol) {
        if (key == null || key.isBlank()) {
            return null;
        }
        String url = usesValidProtocol(key) ? key : protocol + key;
        return isValidUrl(url) && getDomain(url).contains(".") ? url : null;
    }

    /**
     * Parses a url into a URI, its escapes decoded first so that the URI holds each part once
     * properly encoded (the fragment then reads as the page author wrote it).
     */
    public static URI urlStringToUri(String url) throws UnsupportedEncodingException, MalformedURLException, URISyntaxException {
        URL parsed = URLFactory.createURL(url);
        return new URI(parsed.getProtocol(), parsed.getUserInfo(), parsed.getHost(), parsed.getPort(),
                decode(parsed.getPath()), decode(parsed.getQuery()), decode(parsed.getRef()));
    }

    private static String decode(String part) throws UnsupportedEncodingException {
        return part == null ? null : URLDecoder.decode(part.replace("+", "%2B"), "UTF-8");
    }

    /** The public suffix of a host ("co.uk" for "www.example.co.uk"), or null when it has none. */
    public static String getPublicSuffix(String host) {
        try {
            InternetDomainName name = InternetDomainName.from(host);
            return name.hasPublicSuffix() ? name.publicSuffix().toString() : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A file name made from a url or title: protocol and trailing slashes dropped, unsafe characters and dots replaced (no extension). */
    public static String getSmartFileName(String urlOrTitle) {
        if (urlOrTitle == null) {
            return "";
        }
        String name = removeProtocolPrefix(urlOrTitle.trim()).replaceAll("/+$", "");
        name = name.replaceAll("[\\\\/:*?\"<>|.\\s]+", "_");
        if (name.length() > MAX_FILE_NAME_LENGTH) {
            name = name.substring(0, MAX_FILE_NAME_LENGTH);
        }
        return name;
    }
}
