/*
 * An immutable pair of two strings. The constructor throws NullPointerException if either string
 * is null, so both getters never return null.
 */
package seo.spider.ui;

import java.util.Objects;

public class NamePair {

    private final String first;
    private final String second;

    public NamePair(final String first, final String second) {
        this.first = Objects.requireNonNull(first);
        this.second = Objects.requireNonNull(second);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
