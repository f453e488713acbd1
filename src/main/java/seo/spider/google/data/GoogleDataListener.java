package seo.spider.google.data;

import java.util.List;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Receives outside data rows for the crawl's stores, one call per store.
 */
public interface GoogleDataListener {

    void onOutboundData(List<UrlMetrics> outLinks);

    void onInboundData(List<UrlMetrics> inLinks);

    void onPageData(List<UrlMetrics> sourceList);

    void onHostData(List<UrlMetrics> sourceList);

    void onScriptData(List<UrlMetrics> sourceList);

    void onRedirectData(List<UrlMetrics> sourceList);
}
