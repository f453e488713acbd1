/*
 * Defines callbacks for batches of URL items that are added, updated, removed, started, paused or
 * finished, each receiving the affected items as a list.
 */
package seo.spider.google.api;

import java.util.List;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/**
 * Listener interface for receiving streaming updates about processing items (URLs/pages) related to an API service.
 */
public interface ApiItemListener {
    
    void onItemsAdded(final List<UrlMetrics> items);

    void onItemsUpdated(final List<UrlMetrics> items);

    void onItemsRemoved(final List<UrlMetrics> items);

    void onItemsStarted(final List<UrlMetrics> items);

    void onItemsPaused(final List<UrlMetrics> items);

    void onItemsFinished(final List<UrlMetrics> items);
}
