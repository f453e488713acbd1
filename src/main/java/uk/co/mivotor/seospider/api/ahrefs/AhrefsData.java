/*
 * Looks up one Ahrefs metric for a crawled URL. The item's request level picks a stored record by
 * the URL's domain name and address, and the item's API name selects the value within it; the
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

        Optional<AhrefsMetricsRecord> metricOpt = item.getRequestLevel().lookup(urlRecord.getUrl().getDomain().getName(), urlRecord.getAddress());
        if (metricOpt.isPresent()) {
            value = metricOpt.get().getValue(item.getApiName());
        }

        return value;
    }

}
