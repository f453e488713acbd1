/*
 * Gathers statistics for the site structure. Each URL added or removed is forwarded to three
 * counters: indexability, response codes and depth. Removal calls the inverse of each add call in
 * the same order, so a removed URL undoes what it contributed. The static factory supplies new
 * instances as StatsListener. Equality and hashing compare the three counters, so they depend on
 * how those types define equals and hashCode.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.results.DepthStats;
import seo.spider.ui.StatsListener;

import uk.co.mivotor.seospider.data.UrlRecord;

public class SiteStructureStats implements StatsListener {

    /**
     * Passed to SiteStructureTreeLoader in SiteStructureTable as its source of stats listeners.
     */
    public static final Supplier<StatsListener> factory = SiteStructureStats::new;

    private final IndexabilityStats indexabilityStats = new IndexabilityStats();
    private final ResponseCodesStats responseCodesStats = new ResponseCodesStats();
    private final DepthStats depthStats = new DepthStats();

    public IndexabilityStats getIndexabilityStats() {
        return indexabilityStats;
    }

    public ResponseCodesStats getResponseCodesStats() {
        return responseCodesStats;
    }

    public DepthStats getDepthStats() {
        return depthStats;
    }

    @Override
    public void onUrlAdded(UrlRecord url) {
        indexabilityStats.add(url);
        responseCodesStats.addResponse(url);
        depthStats.countPage(url);
    }

    @Override
    public void onUrlRemoved(UrlRecord url) {
        // Must mirror onUrlAdded call for call. A URL removed without having been added would
        // drive these counts below what was recorded.
        indexabilityStats.remove(url);
        responseCodesStats.removeResponse(url);
        depthStats.uncountPage(url);
    }


    @Override
    public boolean equals(Object obj) {
        boolean result;

        if (this == obj) {
            result = true;
        } else if (obj instanceof SiteStructureStats) {
            final SiteStructureStats other = (SiteStructureStats) obj;
            result = Objects.equals(indexabilityStats, other.indexabilityStats) &&
                     Objects.equals(responseCodesStats, other.responseCodesStats) &&
                     Objects.equals(depthStats, other.depthStats);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Two fixed odd seeds are used. Equal counters give equal hashes, which keeps this
        // consistent with equals.
        return new HashCodeBuilder(43, 521)
                .append(indexabilityStats)
                .append(responseCodesStats)
                .append(depthStats)
                .build();
    }

    @Override
    public String toString() {
        return "SiteStructureStats " +
               "[" +
               ", mIndexabilityStats=" + indexabilityStats +
               ", mResponseCodesStats=" + responseCodesStats +
               ", mDepthStats=" + depthStats +
               "]";
    }

}
