/*
 * Looks up one Moz metric for a crawled URL. The metric's request level turns the record into the
 * URL its results are stored under, that URL is looked up in the link-metrics store, and the raw
 * value goes through the metric's converter. A missing entry gives null.
 */
package uk.co.mivotor.seospider.api.moz;

import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MozData {

    public static Object getMetricValue(final UrlRecord urlRecord,
                                        final MozscapeMetricsItem metricsItem) {
        Object value = null;
        final String url = metricsItem.getRequestLevel().getCanonicalUrl(urlRecord);
        final AhrefsMetricsRecord mozData = urlRecord.getCrawlContext().getResults().getMozStore()
                .getEntry(url);
        if (mozData != null) {
            value = metricsItem.getValueConverter().apply(mozData.getValue(metricsItem.getApiName()));
        }

        return value;
    }

}
