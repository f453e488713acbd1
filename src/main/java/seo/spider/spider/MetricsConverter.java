/*
 * Static helpers that build a new AhrefsMetricsRecord bound to a StorageContext from raw
 * ApiMetrics. One makes a plain copy, one sums two metric sets key by key, and one copies while
 * turning a single integer authority value into a Float. The last one renames backlink metrics and
 * stores capped lists of topics and anchor texts.
 */
package seo.spider.spider;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import uk.co.mivotor.seospider.api.ApiMetrics;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.majestic.AnchorTextMetric;
import uk.co.mivotor.seospider.api.majestic.TrustFlowTopic;
import uk.co.mivotor.seospider.storage.StorageContext;

public class MetricsConverter
{
    private MetricsConverter()
    {
    }

    public static AhrefsMetricsRecord toStorage(final ApiMetrics counters, StorageContext storageContext)
    {
        final AhrefsMetricsRecord ctrHolder = new AhrefsMetricsRecord(storageContext);
        counters.entries().forEach(entry -> ctrHolder.put(entry.getKey(), entry.getValue()));
        return ctrHolder;
    }

    public static AhrefsMetricsRecord mergeCounters(final ApiMetrics counters1, final ApiMetrics counters2, StorageContext storageContext)
    {
        final AhrefsMetricsRecord ctrHolder = new AhrefsMetricsRecord(storageContext);
        final Set<String> keys1 = counters1.keys();
        final Set<String> keys2 = counters2.keys();
        // Checked only when the JVM runs with assertions enabled. Otherwise, keys present only in
        // the second set are silently ignored, because the loop walks the first set's keys.
        assert Objects.equals(keys1, keys2);
        for (final String key : keys1)
        {
            // Keys whose value is not an Integer on both sides are left out. For example, 3 and 4
            // store 7, while 3 and a Long store nothing. The int sum wraps if it overflows.
            if (counters1.get(key) instanceof Integer && counters2.get(key) instanceof Integer)
            {
                ctrHolder.put(key, Integer.valueOf(((Integer) counters1.get(key)).intValue()
                        + ((Integer) counters2.get(key)).intValue()));
            }
        }
        return ctrHolder;
    }

    public static AhrefsMetricsRecord convertAuthority(final ApiMetrics counters, StorageContext storageContext)
    {
        final AhrefsMetricsRecord ctrHolder = new AhrefsMetricsRecord(storageContext);
        for (final Map.Entry<String, Object> entry : counters.entries())
        {
            // Only this key is converted, from Integer to Float, so 42 becomes 42.0. Its value
            // must be an Integer or the cast throws. Every other entry is copied as is.
            if (entry.getKey().equals("domainAuthorityDomain"))
            {
                ctrHolder.put(entry.getKey(), Float.valueOf(((Integer) entry.getValue()).intValue()));
            }
            else
            {
                ctrHolder.put(entry.getKey(), entry.getValue());
            }
        }
        return ctrHolder;
    }

    public static AhrefsMetricsRecord buildBacklinkMetrics(final ApiMetrics counters, StorageContext storageContext)
    {
        AhrefsMetricsRecord ctrHolder = new AhrefsMetricsRecord(storageContext);
        // Each call renames an input key to its stored name and widens the Integer to a Long. Keys
        // that are absent are skipped.
        copyLongMetric("mExternalBacklinks", "ExtBackLinks", counters, ctrHolder);
        copyLongMetric("mReferringDomains", "RefDomains", counters, ctrHolder);
        copyLongMetric("mTrustFlow", "TrustFlow", counters, ctrHolder);
        copyLongMetric("mCitationFlow", "CitationFlow", counters, ctrHolder);
        copyLongMetric("mReferringIps", "RefIPs", counters, ctrHolder);
        copyLongMetric("mReferringSubnets", "RefSubNets", counters, ctrHolder);
        copyLongMetric("mEduBacklinks", "ExtBackLinksEDU", counters, ctrHolder);
        copyLongMetric("mGovBacklinks", "ExtBackLinksGOV", counters, ctrHolder);
        copyLongMetric("mReferringEduDomains", "RefDomainsEDU", counters, ctrHolder);
        copyLongMetric("mReferringGovDomains", "RefDomainsGOV", counters, ctrHolder);
        copyLongMetric("mIndexedUrls", "IndexedURLs", counters, ctrHolder);
        // At most the first five trust-flow topics are stored, as TopicalTrustFlow_Topic_0 to _4
        // with matching TopicalTrustFlow_Value_ entries. A missing list stores none.
        final List<TrustFlowTopic> topicMetrics = (List<TrustFlowTopic>) counters.get("mTrustFlowTopics");
        final int topicsMax = Math.min((topicMetrics == null) ? 0
                : topicMetrics.size(), 5);
        for (int i = 0; i < topicsMax; ++i)
        {
            final TrustFlowTopic topicMetric = topicMetrics.get(i);
            ctrHolder.put("TopicalTrustFlow_Topic_" + i, topicMetric.getTopic());
            // The stored Long is built from the value's intValue, not from the value itself.
            ctrHolder.put("TopicalTrustFlow_Value_" + i, Long.valueOf(topicMetric.getValue().intValue()));
        }
        final List<AnchorTextMetric> anchorTextMetrics = (List<AnchorTextMetric>) counters.get("mAnchorTextMetrics");
        // Up to ten anchor texts are stored as AnchorText0 to AnchorText9, each paired with a
        // RefDomains0 to RefDomains9 count. These suffixed keys are separate from the plain
        // RefDomains key written above.
        final int anchorTextMax = Math.min((anchorTextMetrics == null) ? 0
                : anchorTextMetrics.size(), 10);
        for (int i = 0; i < anchorTextMax; ++i)
        {
            final AnchorTextMetric anchorTextMetric = anchorTextMetrics.get(i);
            ctrHolder.put("AnchorText" + i, anchorTextMetric.getAnchorText());
            ctrHolder.put("RefDomains" + i, Integer.valueOf(anchorTextMetric.getReferringDomains()));
        }
        return ctrHolder;
    }

    /**
     * A present value must be an Integer. A null value leaves the target key unset rather than
     * writing zero.
     */
    private static void copyLongMetric(final String fromMetric, final String toMetric, final ApiMetrics counters, final AhrefsMetricsRecord ctrHolder)
    {
        final Object value = counters.get(fromMetric);
        if (value == null)
        {
            return;
        }
        ctrHolder.put(toMetric, Long.valueOf(((Integer) value).intValue()));
    }
}
