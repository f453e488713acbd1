/*
 * Defines one callback for each API source (Analytics, Search Console, Moz, Ahrefs, Majestic and
 * PageSpeed), each receiving the rows that source returned as a list.
 */
package seo.spider.google.api;

import java.util.List;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Listener interface for receiving streaming updates about processing items (URLs/pages) related to an API service.
 */
public interface ApiItemListener {
    
    void onAnalyticsRows(final List<UrlMetrics> items);

    void onSearchConsoleRows(final List<UrlMetrics> items);

    void onMozRows(final List<UrlMetrics> items);

    void onAhrefsRows(final List<UrlMetrics> items);

    void onMajesticRows(final List<UrlMetrics> items);

    void onPageSpeedRows(final List<UrlMetrics> items);
}
