package seo.spider.google.listener;

import java.util.List;

import seo.spider.google.api.ApiItemListener;
import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Receives the rows that the Google APIs return, per API. It is the item listener of the Google
 * session under other names, method for method in the same order: each source's rows arrive
 * through the item callback of its observer (see ApiServiceManager).
 */
public interface GoogleDataListener extends ApiItemListener {

    void onAnalyticsResults(List<UrlMetrics> urlData);

    void onSearchConsoleResults(List<UrlMetrics> urlData);

    void onMozResults(List<UrlMetrics> urlData);

    void onAhrefsResults(List<UrlMetrics> urlData);

    void onMajesticResults(List<UrlMetrics> urlData);

    void onPageSpeedResults(List<UrlMetrics> urlData);

    @Override
    default void onAnalyticsRows(List<UrlMetrics> items) {
        onAnalyticsResults(items);
    }

    @Override
    default void onSearchConsoleRows(List<UrlMetrics> items) {
        onSearchConsoleResults(items);
    }

    @Override
    default void onMozRows(List<UrlMetrics> items) {
        onMozResults(items);
    }

    @Override
    default void onAhrefsRows(List<UrlMetrics> items) {
        onAhrefsResults(items);
    }

    @Override
    default void onMajesticRows(List<UrlMetrics> items) {
        onMajesticResults(items);
    }

    @Override
    default void onPageSpeedRows(List<UrlMetrics> items) {
        onPageSpeedResults(items);
    }
}
