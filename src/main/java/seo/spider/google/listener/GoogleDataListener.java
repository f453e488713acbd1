package seo.spider.google.listener;

import java.util.List;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Receives the rows that the Google APIs return, per API.
 */
public interface GoogleDataListener {

    void onAnalyticsResults(List<UrlMetrics> urlData);

    void onSearchConsoleResults(List<UrlMetrics> urlData);

    void onPageSpeedResults(List<UrlMetrics> urlData);

    void onUrlInspectionResults(List<UrlMetrics> urlData);

    void onAnalyticsEventResults(List<UrlMetrics> urlData);

    void onMobileUsabilityResults(List<UrlMetrics> urlData);
}
