/*
 * Requests extended link metrics for requestUrl at the requester's request level and adds the
 * returned Metrics counters to the record; the base class supplies the URL, priority and
 * scheduling.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsMetricsExtended;

public class AhrefsMetricsExtendedRequester extends AbstractMetricsRequester {

    public AhrefsMetricsExtendedRequester(int priority, AhrefsRequestScheduler scheduler) {
        super("MetricsExtendedRequester", priority, scheduler);
    }

    @Override
    protected void sendRequest(AhrefsService client) {
        client.requestMetricsExtended(mRequestUrl, getRequestLevel(), this::onResponse);
    }

    @Override
    protected void handleResponse(ApiErrorHolder data, AhrefsMetricsRecord element) {
        // The cast needs the response to be an AhrefsMetricsExtended, or ClassCastException is
        // thrown.
        element.addFields(((AhrefsMetricsExtended) data).getMetrics());
    }
}
