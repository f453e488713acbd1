/*
 * Supplies two fixed header lists: the request headers sent by default, with their values, and a
 * catalogue of request header names. In the catalogue, only Accept-Language comes with preset
 * values.
 */
package seo.spider.net;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.configwindows.AcceptLanguageValue;

public class HeaderNames {

    /**
     * Each call builds new HttpHeader objects, so a caller may change their names or values
     * without affecting later calls. The returned list is fixed-size, so adding or removing
     * entries throws UnsupportedOperationException.
     */
    public static List<HttpHeader> getDefaultHeaders() {
        return Arrays.asList(new HttpHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"),
                new HttpHeader("Accept-Encoding", "gzip"), new HttpHeader("Cache-Control", "no-cache"),
                new HttpHeader("Pragma", "no-cache"));
    }

    /**
     * Accept-Language values are the language tags of every AcceptLanguageValue constant, in
     * declaration order. Every other entry is built with an empty value list.
     */
    public static List<HeaderEntry> getHeaderSpecs() {
        return Arrays.asList(new HeaderEntry("Accept"),
                new HeaderEntry("Accept-Charset"), new HeaderEntry("Accept-Encoding"),
                new HeaderEntry("Accept-Language", Stream.of(AcceptLanguageValue.values())
                        .map(AcceptLanguageValue::getLanguageTag).collect(Collectors.toList())),
                new HeaderEntry("Accept-Datetime"), new HeaderEntry("Access-Control-Request-Method"),
                new HeaderEntry("Access-Control-Request-Headers"), new HeaderEntry("Authorization"),
                new HeaderEntry("Cache-Control"), new HeaderEntry("Connection"), new HeaderEntry("Cookie"),
                new HeaderEntry("Content-Length"), new HeaderEntry("Content-MD5"),
                new HeaderEntry("Content-Type"), new HeaderEntry("Date"), new HeaderEntry("Expect"),
                new HeaderEntry("Forwarded"), new HeaderEntry("From"), new HeaderEntry("Host"),
                new HeaderEntry("If-Match"), new HeaderEntry("If-Modified-Since"),
                new HeaderEntry("If-None-Match"), new HeaderEntry("If-Range"),
                new HeaderEntry("If-Unmodified-Since"), new HeaderEntry("Max-Forwards"),
                new HeaderEntry("Origin"), new HeaderEntry("Pragma"),
                new HeaderEntry("Proxy-Authorization"), new HeaderEntry("Range"), new HeaderEntry("Referer"),
                new HeaderEntry("TE"), new HeaderEntry("Upgrade"), new HeaderEntry("Via"),
                new HeaderEntry("Warning"));
    }

}
