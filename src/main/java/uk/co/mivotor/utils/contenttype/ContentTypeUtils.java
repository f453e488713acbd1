/*
 * Classifies Content-Type values by cutting parameters off at the first semicolon, trimming and
 * lower-casing the media type, then comparing it with fixed names; a null value becomes an empty
 * type, so every test returns false for it.
 */
package uk.co.mivotor.utils.contenttype;

import java.util.Locale;

/**
 * Tests on Content-Type values ("text/html; charset=utf-8"...), by their media type only.
 */
public final class ContentTypeUtils {

    private ContentTypeUtils() {
    }

    /** The media type in lower case, without parameters. */
    public static String mediaType(String contentType) {
        if (contentType == null) {
            return "";
        }
        int semicolon = contentType.indexOf(';');
        // Locale.ROOT keeps lower-casing independent of the default locale; " Text/HTML ;
        // charset=utf-8" gives "text/html".
        return (semicolon < 0 ? contentType : contentType.substring(0, semicolon)).trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isHtml(String contentType) {
        String type = mediaType(contentType);
        return type.equals("text/html") || type.equals("application/xhtml+xml");
    }

    public static boolean isXml(String contentType) {
        String type = mediaType(contentType);
        // && binds tighter than ||, so the XHTML exclusion applies only to the +xml suffix test:
        // XHTML counts as HTML, not XML.
        return type.equals("text/xml") || type.equals("application/xml") || type.endsWith("+xml") && !type.equals("application/xhtml+xml");
    }

    public static boolean isGz(String contentType) {
        String type = mediaType(contentType);
        return type.equals("application/gzip") || type.equals("application/x-gzip") || type.equals("application/x-gunzip")
                || type.equals("application/gzipped") || type.equals("application/gzip-compressed");
    }
}
