package uk.co.mivotor.utils.urlutil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes query string parameters from URLs.
 */
public final class URLParameters {

    private URLParameters() {
    }

    /**
     * Removes the named parameters (exact, case sensitive names), or the whole query string when
     * removeAll is set. The fragment is kept.
     */
    public static URL removeParameters(URL url, List<String> names, boolean removeAll) throws MalformedURLException {
        String query = url.getQuery();
        if (query == null || (!removeAll && (names == null || names.isEmpty()))) {
            return url;
        }
        List<String> kept = new ArrayList<>();
        if (!removeAll) {
            for (String pair : query.split("&", -1)) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                if (!names.contains(name)) {
                    kept.add(pair);
                }
            }
        }
        String file = url.getPath() + (kept.isEmpty() ? "" : "?" + String.join("&", kept));
        String ref = url.getRef() == null ? "" : "#" + url.getRef();
        return URLFactory.createURL(url.getProtocol(), url.getHost(), url.getPort(), file + ref);
    }
}
