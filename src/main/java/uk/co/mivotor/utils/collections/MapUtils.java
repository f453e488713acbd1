/*
 * Turns a map into text, one key=value pair per line.
 */
package uk.co.mivotor.utils.collections;

import java.util.Map;

/**
 * Map helpers.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /** One "key=value" line per entry. */
    public static String toMultilineString(Map<?, ?> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // The separator goes before each entry, so {a=1} gives a line break then "a=1", and an
            // empty map gives an empty string.
            text.append(System.lineSeparator()).append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }
}
