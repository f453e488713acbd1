/*
 * Maps each url's encoded form to its GraphNode; GraphBuildingState fills it and IterationState
 * reads it.
 */
package uk.co.mivotor.seospider.linkscore;

import java.util.HashMap;
import java.util.Map;

/**
 * Graph to reflect the inter-connections between the internal urls in the crawl.
 */
class LinkScoreGraph {

    private final Map<String, GraphNode> mNodes = new HashMap<>();

    void addNode(final String uniqueUrl, final GraphNode node) {
        // Adding the same url twice replaces the earlier node.
        mNodes.put(uniqueUrl, node);
    }

    GraphNode getNode(final String encodedUrl) {
        // Returns null for a url with no node.
        return mNodes.get(encodedUrl);
    }

    @Override
    public String toString() {
        final StringBuilder output = new StringBuilder();
        output.append("LinkScoreGraph[");
        // Entry order follows the HashMap and isn't fixed.
        for (final Map.Entry<String, GraphNode> entry : mNodes.entrySet()) {
            output.append(System.lineSeparator()).append("Url: ").append(entry.getKey());
            output.append(System.lineSeparator()).append("GraphNode: ").append(entry.getValue());
        }
        output.append("]");
        return output.toString();
    }
}
