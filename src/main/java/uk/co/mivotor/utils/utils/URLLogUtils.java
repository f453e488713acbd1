package uk.co.mivotor.utils.utils;

/**
 * Wording of URL counts in log lines.
 */
public final class URLLogUtils {

    private URLLogUtils() {
    }

    /** "1 URL", "2,345 URLs". */
    public static String urlString(long count) {
        return NumberFormat.DEV.format(count) + (count == 1 ? " URL" : " URLs");
    }
}
