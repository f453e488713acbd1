/*
 * Turns raw page fields into the text shown in a search-result preview. A URL becomes a
 * breadcrumb: its domain followed by path segments joined with " › ". Text fields become plain or
 * HTML-escaped text. Both URL entry points go through buildDisplayUrl, which splits the path with
 * splitPathSegments.
 */
package seo.spider.serps;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlOperations;
import uk.co.mivotor.utils.urlutil.URLUtil;

class SERPFieldPreprocessors {
    private static final Logger logger = LogManager.getLogger(SERPFieldPreprocessors.class);

    /**
     * This also matches the empty string, so isNonNumericSegment checks the length separately to
     * drop empty segments too.
     */
    private static final Pattern NUMERIC_ONLY_PATTERN = Pattern.compile("[0-9]*");
    private static final Pattern DATE_PATH_PATTERN = Pattern.compile("[0-9]{4}/[0-9]{2}(/[0-9]{2})?");

    private SERPFieldPreprocessors() {
    }

    public static String formatUrlStrippingProtocol(String url) {
        return buildDisplayUrl(url, StripProtocol.YES);
    }

    public static String formatUrl(String url) {
        return buildDisplayUrl(url, StripProtocol.NO);
    }

    private static String buildDisplayUrl(String url, StripProtocol stripProtocol) {
        logger.debug(() -> String.format("URL: '%s'", url));

        String domain;
        // The protocol is kept only for https URLs when stripping is off; an http URL always shows
        // the bare domain.
        if (UrlOperations.isHttps(url) && stripProtocol == StripProtocol.NO) {
            domain = URLUtil.getProtocolAndDomain(url);
        } else {
            domain = URLUtil.getDomain(url);
        }
        // Runs of slashes collapse to one, so a//b gives the same segments as a/b.
        String path = URLUtil.getPath(url).replaceAll("/+", "/");

        logger.debug(() -> String.format("Normalised path: '%s'", path));
        StringBuilder sb = new StringBuilder();
        sb.append(domain);
        if (!path.isEmpty()) {
            List<String> parts = splitPathSegments(path);
            logger.debug(() -> String.format("Parts for '%s': %s", url, parts));
            for (String urlComponent : parts) {
                // The extension is removed from every segment, not just the last, so my-post.html
                // shows as my-post.
                sb.append(" › ").append(FilenameUtils.removeExtension(urlComponent));
            }
        }
        logger.debug(() -> String.format("Result: '%s'", sb));
        return sb.toString();
    }

    public static String extractText(String text) {
        return SERPHelpers.extractPlainText(text);
    }

    public static String escapeHtmlText(String text) {
        // Right single quotes become apostrophes before tags are stripped and the text is escaped.
        return SERPHelpers.escapeHtml(text.replaceAll("[’]", "'"));
    }

    /**
     * Takes a path portion of a URL and splits it at each path segment divide.  As we want to preserve date in the path
     * the date pattern is used to determine the date range to keep whole.
     */
    private static List<String> splitPathSegments(String path) {
        // Only the first date-like run is found, and its span from start up to end is kept as one
        // segment. For the path /blog/2020/05/my-post.html the match is 2020/05 from 6 to 13. The
        // slash at 10 stays inside the segment, while the one at 13 splits it, giving blog,
        // 2020/05 and my-post.html.
        Matcher matcher = DATE_PATH_PATTERN.matcher(path);
        int startIndex = Integer.MAX_VALUE;
        int endIndex = -1;
        if (matcher.find()) {
            startIndex = matcher.start();
            endIndex = matcher.end();
        }

        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char ch = path.charAt(i);
            // A question mark also ends a segment, so a query string forms its own part.
            if ((ch == '/' || ch == '?') && !(i >= startIndex && endIndex > i)) {
                // Skip numeric only parts of path, i.e. sequential numbers in articles slugs.
                if(isNonNumericSegment(part)) {
                    parts.add(part.toString());
                }
                part = new StringBuilder();
            } else {
                part.append(ch);
            }
            // The last segment has no separator after it, so it is flushed after the final
            // character; a trailing slash leaves it empty and nothing is added.
            if ((i + 1) == path.length()) {
                if (isNonNumericSegment(part)) {
                    parts.add(part.toString());
                }
            }
        }
        return parts;
    }

    private static boolean isNonNumericSegment(StringBuilder part) {
        return part.length() != 0 && !NUMERIC_ONLY_PATTERN.matcher(part).matches();
    }

    /**
     * This indicates whether the protocol portion of the URL should be removed or not
     */
    enum StripProtocol {
        YES,
        NO
    }
}
