package uk.co.mivotor.http;

import java.util.List;
import java.util.Map;

import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.net.HttpHeader;

/**
 * Header helpers of the embedded browser, under the names its callers use; grouping is done by
 * {@link uk.co.mivotor.jxbrowser.HeaderUtils}.
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    public static Map<String, List<String>> toHeaderMap(List<HttpHeader> headers) {
        return uk.co.mivotor.jxbrowser.HeaderUtils.groupHeadersByName(headers);
    }

    /** The Set-Cookie header that sets the cookie. */
    public static Map<String, List<String>> toHeaderValue(Cookie cookie) {
        return uk.co.mivotor.jxbrowser.HeaderUtils.toSetCookieHeader(cookie);
    }
}
