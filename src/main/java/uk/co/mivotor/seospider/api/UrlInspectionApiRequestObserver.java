/*
 * Casts each result to a list of `UrlMetrics` and passes it to the handler's finished-items
 * callback.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.api.ApiServiceObserver;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

public class UrlInspectionApiRequestObserver extends AbstractApiRequestObserver {
    public UrlInspectionApiRequestObserver(String name, ApiServiceObserver handler) {
        super(name, handler);
    }

    void dispatchResults(final List<UrlMetrics> results) {
        handler.onItemsFinished(results);
    }
    
    @Override
    void handleResult(Object result) {
        // This is an unchecked cast, so a list holding another element type only fails once the
        // handler reads its elements.
        final List<UrlMetrics> metrics = (List<UrlMetrics>) result;
        dispatchResults(metrics);
    }
}
