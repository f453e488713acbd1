package uk.co.mivotor.seospider.db;

/**
 * Holds the two content reference keys of a url row.
 */
public class UrlKeyPair {
    static final UrlKeyPair EMPTY = new UrlKeyPair("", "");
    private final String first;
    private final String second;

    UrlKeyPair(String first, String second) {
        this.first = first != null ? first : "";
        this.second = second != null ? second : "";
    }

    /**
     * Return the first table key.
     *
     * @return first table key.
     */
    public String getFirst() {
        return first;
    }

    /**
     * Return the second table key.
     *
     * @return second table key.
     */
    public String getSecond() {
        return second;
    }
}
