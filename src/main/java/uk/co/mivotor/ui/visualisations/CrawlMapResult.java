package uk.co.mivotor.ui.visualisations;

/**
 * The data generated for a visualisation: its JSON (null when nothing could be generated), a
 * message to show with it (for example that the node limit cut the graph short) and the number of
 * nodes it holds.
 */
public class CrawlMapResult {

    private final String json;
    private final String message;
    private final int nodeCount;

    public CrawlMapResult(String json, String message, int nodeCount) {
        this.json = json;
        this.message = message;
        this.nodeCount = nodeCount;
    }

    public String getJson() {
        return json;
    }

    public String getMessage() {
        return message;
    }

    public int getNodeCount() {
        return nodeCount;
    }
}
