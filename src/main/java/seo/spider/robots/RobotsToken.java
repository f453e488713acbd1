/*
 * One robots.txt line split into its field (e.g. "Disallow") and its value.
 */
package seo.spider.robots;

public class RobotsToken {
    private final String field;
    private final String value;

    public RobotsToken(String field, String value) {
        this.field = field;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "RobotsToken [mField=" + field + ", mValue=" + value + "]";
    }
}
