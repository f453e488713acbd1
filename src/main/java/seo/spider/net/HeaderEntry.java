/*
 * Holds a header name with an optional list of suggested values. The constructor copies the given
 * values into its own list, and callers get a read-only view of that list.
 */
package seo.spider.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeaderEntry {

    private final String name;

    private final List<String> values = new ArrayList<>();

    public HeaderEntry(final String name) {
        this(name, Collections.emptyList());
    }

    public HeaderEntry(final String name, final List<String> values) {
        this.name = name;
        this.values.addAll(values);
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return Collections.unmodifiableList(values);
    }

}
