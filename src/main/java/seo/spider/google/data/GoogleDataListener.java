package seo.spider.google.data;

import java.util.List;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Receives outside data rows for the crawl's stores, one call per store. As a listener of the
 * APIs' results it routes each API's rows to the store that ResultsStorage names after that API
 * (Analytics, Search Console, Moz, Ahrefs, Majestic, PageSpeed), callback for callback in order.
 */
public interface GoogleDataListener extends seo.spider.google.listener.GoogleDataListener {

    void onAnalyticsData(List<UrlMetrics> sourceList);

    void onSearchConsoleData(List<UrlMetrics> sourceList);

    void onMozData(List<UrlMetrics> sourceList);

    void onAhrefsData(List<UrlMetrics> sourceList);

    void onMajesticData(List<UrlMetrics> sourceList);

    void onPageSpeedData(List<UrlMetrics> sourceList);

    @Override
    default void onAnalyticsResults(List<UrlMetrics> urlData) {
        onAnalyticsData(urlData);
    }

    @Override
    default void onSearchConsoleResults(List<UrlMetrics> urlData) {
        onSearchConsoleData(urlData);
    }

    @Override
    default void onMozResults(List<UrlMetrics> urlData) {
        onMozData(urlData);
    }

    @Override
    default void onAhrefsResults(List<UrlMetrics> urlData) {
        onAhrefsData(urlData);
    }

    @Override
    default void onMajesticResults(List<UrlMetrics> urlData) {
        onMajesticData(urlData);
    }

    @Override
    default void onPageSpeedResults(List<UrlMetrics> urlData) {
        onPageSpeedData(urlData);
    }
}
