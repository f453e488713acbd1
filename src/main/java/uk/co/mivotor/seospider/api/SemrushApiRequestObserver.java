/*
 * Casts each result to a list of `UrlMetrics` and passes it unchanged to the handler's
 * Majestic results callback (its fifth item callback).
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.api.ApiServiceObserver;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

public class SemrushApiRequestObserver extends AbstractApiRequestObserver {
    public SemrushApiRequestObserver(String name, ApiServiceObserver handler) {
        super(name, handler);
    }

    void onResults(List<UrlMetrics> results) {
        handler.onMajesticRows(results);
    }
    
    @Override
    void handleResult(Object result) {
        final List<UrlMetrics> metrics = (List<UrlMetrics>) result;
        onResults(metrics);
    }
}
