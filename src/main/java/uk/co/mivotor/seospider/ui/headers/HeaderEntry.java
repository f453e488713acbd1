package uk.co.mivotor.seospider.ui.headers;

/**
 * Represents a header name and value shown in a details table
 *
 */
public final class HeaderEntry {

    private final String name;
    private final String value;

    HeaderEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
