/*
 * Casts each result to a list of `UrlMetrics` and passes it unchanged to the handler's
 * Moz results callback (its third item callback).
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.api.ApiServiceObserver;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

public class MajesticApiRequestObserver extends AbstractApiRequestObserver {
    public MajesticApiRequestObserver(String name, ApiServiceObserver handler) {
        super(name, handler);
    }

    public void onResults(List<UrlMetrics> results) {
        handler.onMozRows(results);
    }
    
    @Override
    void handleResult(Object result) {
        final List<UrlMetrics> metrics = (List<UrlMetrics>) result;
        onResults(metrics);
    }
}
