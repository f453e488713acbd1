package uk.co.mivotor.utils.string;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * String helpers: gzip compression of text, truncation and splitting of command lines.
 */
public final class SfStringUtils {

    private static final String ELLIPSIS = "...";

    private SfStringUtils() {
    }

    /** The text as UTF-8, gzipped; null stays null. */
    public static byte[] compress(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(32, text.length() / 4));
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** The text given to {@link #compress(String)}; null stays null. */
    public static String uncompress(byte[] compressed) throws IOException {
        if (compressed == null) {
            return null;
        }
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** At most maxLength characters, the end cut off. */
    public static String truncate(String text, int maxLength) {
        return text == null || text.length() <= maxLength ? text : text.substring(0, Math.max(0, maxLength));
    }

    /**
     * At most maxLength characters, cut at the last space within that length (at maxLength when
     * there is none).
     */
    public static String truncateOnSpace(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        int space = text.lastIndexOf(' ', maxLength);
        return space > 0 ? text.substring(0, space) : text.substring(0, maxLength);
    }

    /** At most maxLength characters, the middle replaced by "...". */
    public static String middleTruncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        if (maxLength <= ELLIPSIS.length()) {
            return text.substring(0, Math.max(0, maxLength));
        }
        int keep = maxLength - ELLIPSIS.length();
        int head = (keep + 1) / 2;
        int tail = keep - head;
        return text.substring(0, head) + ELLIPSIS + text.substring(text.length() - tail);
    }

    /**
     * Splits on the separator except between quote characters; the quotes are dropped and empty
     * parts skipped: {@code a "b c" d} gives a, b c, d.
     */
    public static String[] escapedSplit(String text, char separator, char quote) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return new String[0];
        }
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean hadQuotes = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == quote) {
                quoted = !quoted;
                hadQuotes = true;
            } else if (c == separator && !quoted) {
                if (current.length() > 0 || hadQuotes) {
                    parts.add(current.toString());
                }
                current.setLength(0);
                hadQuotes = false;
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0 || hadQuotes) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }
}
