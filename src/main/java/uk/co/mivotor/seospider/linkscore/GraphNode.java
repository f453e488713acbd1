/*
 * Holds, for one url in the link score graph, the urls whose scores flow into it and the number of
 * distinct targets it links out to, which divides its own score among them.
 */
package uk.co.mivotor.seospider.linkscore;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A graph node in the link score graph.
 */
class GraphNode {

    private final List<String> inlinks;
    private final long outlinkCount;

    GraphNode(final List<String> theInlinks, final long theOutlinkCount) {
        inlinks = theInlinks;
        outlinkCount = theOutlinkCount;
    }

    List<String> getInlinks() {
        return inlinks;
    }

    long getOutlinkCount() {
        return outlinkCount;
    }

    @Override
    public String toString() {
        // Sorts the stored list in place, so logging a node changes the inlink order seen by later
        // readers.
        Collections.sort(inlinks);
        return "LinkScoreGraphNode ["
                + "mNumInlinks=" + inlinks.size() + System.lineSeparator() + ", "
                + "mNumOutlinks=" + outlinkCount + System.lineSeparator() + ", "
                + "mInLinks=" + StringUtils.join(inlinks, System.lineSeparator()) + "]";
    }
}
