/*
 * Looks up one Ahrefs metric for a crawled URL. The item's request level picks a stored record of
 * the crawl's Ahrefs store by the URL's canonical form at that level, and the item's API name selects the value within it; the
 * result is null when no record exists.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Optional;

import seo.spider.columndata.AhrefsMetricsItem;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;

public class AhrefsData {

    public static Object getMetricValue(UrlRecord urlRecord, AhrefsMetricsItem item) {
        Object value = null;

        Optional<AhrefsMetricsRecord> metricOpt = item.getRequestLevel().lookupMetrics(urlRecord.getCrawlContext().getResults().getAhrefsStore(), urlRecord.getEncodedUrl());
        if (metricOpt.isPresent()) {
            value = metricOpt.get().getValue(item.getApiName());
        }

        return value;
    }

}
