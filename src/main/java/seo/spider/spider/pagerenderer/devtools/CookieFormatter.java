/*
 * Joins a cookie's name and value, then each attribute that is set, always in the same order:
 * Domain, Path, Expires, Secure, HttpOnly.
 */
package seo.spider.spider.pagerenderer.devtools;

import com.github.kklisura.cdt.protocol.types.network.CookieParam;

/**
 * Renders a DevTools cookie for logs in Set-Cookie style, e.g. "id=42; Domain=example.com; Path=/; Secure".
 */
public final class CookieFormatter {

    private CookieFormatter() {
    }

    public static String format(CookieParam cookie) {
        StringBuilder builder = new StringBuilder();
        builder.append(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            builder.append("; Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            builder.append("; Path=").append(cookie.getPath());
        }
        if (cookie.getExpires() != null) {
            // Expires is written as a whole number, because longValue drops any fraction.
            builder.append("; Expires=").append(cookie.getExpires().longValue());
        }
        // A null flag counts as false, so an unset Secure or HttpOnly flag adds no attribute.
        if (Boolean.TRUE.equals(cookie.getSecure())) {
            builder.append("; Secure");
        }
        if (Boolean.TRUE.equals(cookie.getHttpOnly())) {
            builder.append("; HttpOnly");
        }
        return builder.toString();
    }
}
