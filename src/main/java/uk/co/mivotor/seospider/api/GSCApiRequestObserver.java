/*
 * Casts each result to a list of `UrlMetrics`, logs completion, and at debug level writes each URL
 * with its metrics. It then forwards the list to the handler's GSC results callback (its second item callback).
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.api.ApiServiceObserver;

import uk.co.mivotor.seospider.api.results.UrlMetrics;

public class GSCApiRequestObserver extends AbstractApiRequestObserver {
    private static final Logger log = LogManager.getLogger(GSCApiRequestObserver.class);
    
    public GSCApiRequestObserver(String name, ApiServiceObserver handler) {
        super(name, handler);
    }

    public void onResults(List<UrlMetrics> results) {
        log.info("GSCApiRequestObserver finished");
        // Logging happens before the handler runs, so the debug output shows the list as it was
        // received.
        logResults(results);
        handler.onSearchConsoleRows(results);
    }
    
    private static void logResults(final List<UrlMetrics> results) {
        // The guard avoids looping over a large list when debug is off, since each row's message
        // is otherwise built lazily.
        if (log.isDebugEnabled()) {
            for (final UrlMetrics result : results) {
                log.debug(() -> "url: " + result.getUrl() + ", " + result.getMetrics());
            }
        }
    }
    
    @Override
    void handleResult(Object result) {
        final List<UrlMetrics> metrics = (List<UrlMetrics>) result;
        onResults(metrics);
    }
}
