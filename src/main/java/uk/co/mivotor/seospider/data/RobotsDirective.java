/*
 * One robots directive given to a page, with where it came from (e.g. "X-Robots-Tag" or the meta
 * name) and its value (e.g. "noindex, nofollow").
 */
package uk.co.mivotor.seospider.data;

import java.util.Arrays;
import java.util.Locale;

public class RobotsDirective {
    private final String source;
    private final String value;

    public RobotsDirective(String source, String value) {
        this.source = source;
        this.value = value == null ? "" : value;
    }

    public String getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return true when the comma separated value holds the directive (case-insensitive)
     */
    public boolean contains(String directive) {
        return Arrays.stream(value.toLowerCase(Locale.ROOT).split(","))
                .map(String::trim)
                .anyMatch(directive.toLowerCase(Locale.ROOT)::equals);
    }

    @Override
    public String toString() {
        return value;
    }
}
