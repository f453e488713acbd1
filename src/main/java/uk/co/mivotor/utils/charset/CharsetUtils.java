package uk.co.mivotor.utils.charset;

import java.nio.charset.Charset;

/**
 * Charset lookups that do not throw.
 */
public final class CharsetUtils {

    private CharsetUtils() {
    }

    /** The charset of that name, or the default when the name is missing, unknown or not supported. */
    public static Charset getOrDefault(String name, Charset defaultCharset) {
        if (name == null || name.isBlank()) {
            return defaultCharset;
        }
        try {
            return Charset.forName(name.trim().replaceAll("^[\"']|[\"']$", ""));
        } catch (IllegalArgumentException e) {
            return defaultCharset;
        }
    }
}
