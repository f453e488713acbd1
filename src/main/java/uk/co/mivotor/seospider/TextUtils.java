package uk.co.mivotor.seospider;

/**
 * Escapes text to be stored in a scheduler's task definition, and back. The characters that would
 * break the definition (XML markup, path separators, line breaks) and the escape character itself
 * are written as %XX.
 */
public final class TextUtils {

    private static final String SPECIAL = "%\\<>&\r\n";

    private TextUtils() {
    }

    public static String escape(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (SPECIAL.indexOf(c) >= 0) {
                builder.append('%').append(String.format("%02X", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String unescape(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                builder.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
