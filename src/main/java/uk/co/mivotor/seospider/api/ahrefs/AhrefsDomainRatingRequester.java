/*
 * Requests an Ahrefs domain rating for requestUrl, without a request level, and adds the returned
 * Domain to the metrics record; the base class supplies the URL, priority and scheduling.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsDomainRating;

public class AhrefsDomainRatingRequester extends AbstractMetricsRequester {

    public AhrefsDomainRatingRequester(int priority, AhrefsRequestScheduler scheduler) {
        super("DomainRatingRequester", priority, scheduler);
    }

    @Override
    protected void sendRequest(AhrefsService client) {
        client.requestDomainRating(mRequestUrl, this::onResponse);
    }

    @Override
    protected void handleResponse(ApiErrorHolder data, AhrefsMetricsRecord element) {
        // The cast needs the response to be an AhrefsDomainRating; any other subtype throws
        // ClassCastException.
        element.addFields(((AhrefsDomainRating) data).getDomain());
    }
}
