package seo.spider.google.data;

import java.util.List;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Receives outside data rows for the crawl's stores, one call per store. As a listener of the
 * APIs' results it routes each API to its store, callback for callback in order: Analytics to the
 * outbound store, Search Console to the inbound store, then Moz to the page store, Ahrefs to the
 * host store, Majestic to the script store and PageSpeed to the redirect store (the stores
 * ResultsStorage names after these services).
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
    default void onMozResults(List<UrlMetrics> urlData) {
        onPageData(urlData);
    }

    @Override
    default void onAhrefsResults(List<UrlMetrics> urlData) {
        onHostData(urlData);
    }

    @Override
    default void onMajesticResults(List<UrlMetrics> urlData) {
        onScriptData(urlData);
    }

    @Override
    default void onPageSpeedResults(List<UrlMetrics> urlData) {
        onRedirectData(urlData);
    }
}
