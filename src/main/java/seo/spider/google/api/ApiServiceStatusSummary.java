/*
 * Builds a one-time snapshot of the enabled API services when it is constructed, logging each as
 * busy or not busy. The summary is busy if any enabled service reports being connected. The
 * per-service strings are only logged, not kept, and later changes to the services are not
 * reflected, so a new summary must be created to check again.
 */
package seo.spider.google.api;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.ApiSource;

public final class ApiServiceStatusSummary {
    
    private static final Logger logger = LogManager.getLogger(ApiServiceStatusSummary.class);

    /**
     * Set from inside the stream's map step, and stays false when no service is enabled or none is
     * connected.
     */
    private boolean busy = false;
    
    ApiServiceStatusSummary(List<ApiSource> services) {
        final List<String> apiServicesSummary = services.stream()
                // only process services which are enabled
                .filter(ApiSource::isEnabled)
                // create an informative summary string for them . . . 
                .map(service -> {
                    final boolean isBusy = service.hasPendingRequests();
                    // update our busy status
                    busy |= isBusy;
                    // return our status . .
                    return service.getServiceName() + ": " + (isBusy ? "busy" : "not busy");
                })
                .collect(Collectors.toUnmodifiableList());
        
        logger.info(new StringBuilder("API service status [")
                .append(String.join(", ", apiServicesSummary))
                .append("]"));
    }

    public boolean isBusy() {
        return busy;
    }
}
