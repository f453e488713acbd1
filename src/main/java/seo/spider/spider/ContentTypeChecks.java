/*
 * Each check reduces the header to a bare, lower-cased MIME type through mimeType, then tests it
 * by exact match, prefix or substring.
 */
package seo.spider.spider;

import java.util.Locale;

import uk.co.mivotor.seospider.data.PageData;

/**
 * Sorts crawled pages by the MIME type of their Content-Type header (parameters such as the charset
 * are ignored). A page record hands out its Content-Type through getSeoPath.
 */
public final class ContentTypeChecks {

    private ContentTypeChecks() {
    }

    public static boolean isHtml(PageData page) {
        String mimeType = mimeType(page);
        return mimeType.equals("text/html") || mimeType.equals("application/xhtml+xml");
    }

    public static boolean isJavascript(PageData page) {
        String mimeType = mimeType(page);
        // Substring matching accepts any type naming the language, such as "text/javascript" or
        // "application/x-javascript".
        return mimeType.contains("javascript") || mimeType.contains("ecmascript");
    }

    public static boolean isCss(PageData page) {
        return mimeType(page).equals("text/css");
    }

    public static boolean isImage(PageData page) {
        // The prefix covers every image subtype, such as "image/png" or "image/svg+xml".
        return mimeType(page).startsWith("image/");
    }

    public static boolean isPdf(PageData page) {
        return mimeType(page).equals("application/pdf");
    }

    public static boolean isFlash(PageData page) {
        return mimeType(page).equals("application/x-shockwave-flash");
    }

    private static String mimeType(PageData page) {
        String contentType = page.getSeoPath();
        // A missing header yields the empty string, which fails every check, so such a page is no
        // known type.
        if (contentType == null) {
            return "";
        }
        // For "Text/HTML; charset=UTF-8", everything from the semicolon is cut, leaving
        // "Text/HTML", which becomes "text/html".
        int parameters = contentType.indexOf(';');
        if (parameters >= 0) {
            contentType = contentType.substring(0, parameters);
        }
        // Locale.ROOT keeps lower-casing independent of the default locale.
        return contentType.trim().toLowerCase(Locale.ROOT);
    }
}
