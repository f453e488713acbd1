/*
 * Pairs each URL with one shared metrics record to produce the UrlMetrics list that is handed to
 * Analytics listeners.
 */
package seo.spider.googleanalytics;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Utility class for creating {@code UrlMetrics} records.
 */
public final class PageDataBuilder {

    /**
     * Construct an {@code UrlMetrics} for every url, and set every metric to the same value.
     */
    static List<UrlMetrics> buildPageData(Iterable<String> urls, AhrefsMetricsRecord ma) {
        final List<UrlMetrics> analyticsResponse = new ArrayList<>();
        for (String url : urls) {
            // Each URL passes through URLUtil.removeProtocolPrefix before it keys its record; an
            // empty iterable yields an empty, mutable list.
            analyticsResponse.add(new UrlMetrics(URLUtil.removeProtocolPrefix(url), ma));
        }
        return analyticsResponse;
    }

}
