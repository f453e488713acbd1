/*
 * Casts each result to a list of `UrlMetrics`, logs completion at info level and forwards the list
 * to the handler's GA results callback (its first item callback).
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.api.ApiServiceObserver;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

public class GAApiRequestObserver extends AbstractApiRequestObserver {
    private static final Logger log = LogManager.getLogger(GAApiRequestObserver.class);
    
    public GAApiRequestObserver(String name, ApiServiceObserver handler) {
        super(name, handler);
    }

    public void onResults(List<UrlMetrics> results) {
        log.info("GAApiRequestObserver finished");
        handler.onAnalyticsRows(results);
    }
    
    @Override
    void handleResult(Object result) {
        // This is an unchecked cast, so a wrong element type surfaces only when the handler reads
        // the list.
        final List<UrlMetrics> metrics = (List<UrlMetrics>) result;
        onResults(metrics);
    }
}
