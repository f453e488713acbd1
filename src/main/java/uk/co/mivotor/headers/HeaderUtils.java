package uk.co.mivotor.headers;

import java.util.List;
import java.util.Map;

import com.teamdev.jxbrowser.net.HttpHeader;

/**
 * Header helpers of the embedded browser's network events, under the name its callers use;
 * grouping is done by {@link uk.co.mivotor.jxbrowser.HeaderUtils}.
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    public static Map<String, List<String>> toHeaderMap(List<HttpHeader> headers) {
        return uk.co.mivotor.jxbrowser.HeaderUtils.groupHeadersByName(headers);
    }
}
