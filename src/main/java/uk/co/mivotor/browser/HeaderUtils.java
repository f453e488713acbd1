package uk.co.mivotor.browser;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.net.HttpHeader;

/**
 * The header helpers of the embedded browser renderer, under the names its classes call them;
 * the work is done by {@link uk.co.mivotor.jxbrowser.HeaderUtils}.
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    /** A new temporary data directory for a browser engine. */
    public static Path getUserDataDir(String purpose) {
        return uk.co.mivotor.jxbrowser.HeaderUtils.createTempDataDir(purpose);
    }

    /** The Set-Cookie header that sets the cookie. */
    public static Map<String, List<String>> fromCookie(Cookie cookie) {
        return uk.co.mivotor.jxbrowser.HeaderUtils.toSetCookieHeader(cookie);
    }

    /** Adds the header, replacing any header of that name. */
    public static void addHeader(List<HttpHeader> headers, String name, String value) {
        uk.co.mivotor.jxbrowser.HeaderUtils.setHeader(headers, name, value);
    }

    public static Map<String, List<String>> toHeaderMap(List<HttpHeader> headers) {
        return uk.co.mivotor.jxbrowser.HeaderUtils.groupHeadersByName(headers);
    }
}
