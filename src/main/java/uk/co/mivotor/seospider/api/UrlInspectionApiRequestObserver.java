/*
 * Casts each result to a list of `UrlMetrics` and passes it to the handler's Ahrefs results
 * callback (its fourth item callback).
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.api.ApiServiceObserver;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

/** The Ahrefs service takes its sink as a ResultSink. */
public class UrlInspectionApiRequestObserver extends ResultSink {
    public UrlInspectionApiRequestObserver(String name, ApiServiceObserver handler) {
        super(name, handler);
    }

    void dispatchResults(final List<UrlMetrics> results) {
        handler.onAhrefsRows(results);
    }
    
    @Override
    void handleResult(Object result) {
        // This is an unchecked cast, so a list holding another element type only fails once the
        // handler reads its elements.
        final List<UrlMetrics> metrics = (List<UrlMetrics>) result;
        dispatchResults(metrics);
    }
}
