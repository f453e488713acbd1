package seo.spider.google.data;

import java.util.List;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Receives outside data rows for the crawl's stores, one call per store. As a listener of the
 * APIs' results it routes each API to its store: Analytics to the outbound store, Search Console
 * to the inbound store and PageSpeed to the redirect store (the stores a crawl file fills from
 * the same APIs); the results the stores keep no rows of are not kept.
 */
public interface GoogleDataListener extends seo.spider.google.listener.GoogleDataListener {

    void onOutboundData(List<UrlMetrics> outLinks);

    void onInboundData(List<UrlMetrics> inLinks);

    void onPageData(List<UrlMetrics> sourceList);

    void onHostData(List<UrlMetrics> sourceList);

    void onScriptData(List<UrlMetrics> sourceList);

    void onRedirectData(List<UrlMetrics> sourceList);

    @Override
    default void onAnalyticsResults(List<UrlMetrics> urlData) {
        onOutboundData(urlData);
    }

    @Override
    default void onSearchConsoleResults(List<UrlMetrics> urlData) {
        onInboundData(urlData);
    }

    @Override
    default void onPageSpeedResults(List<UrlMetrics> urlData) {
        onRedirectData(urlData);
    }

    @Override
    default void onUrlInspectionResults(List<UrlMetrics> urlData) {
    }

    @Override
    default void onAnalyticsEventResults(List<UrlMetrics> urlData) {
    }

    @Override
    default void onMobileUsabilityResults(List<UrlMetrics> urlData) {
    }
}
