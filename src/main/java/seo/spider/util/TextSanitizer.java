package seo.spider.util;

/**
 * Makes message text safe to show in a dialog or print to a console: control characters other
 * than line breaks and tabs are dropped.
 */
public final class TextSanitizer {

    private TextSanitizer() {
    }

    /**
     * @param text message text, may be null
     * @return the text without control characters (line breaks and tabs kept); empty for null
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        text.codePoints()
                .filter(c -> c == '\n' || c == '\r' || c == '\t' || !Character.isISOControl(c))
                .forEach(builder::appendCodePoint);
        return builder.toString();
    }
}
