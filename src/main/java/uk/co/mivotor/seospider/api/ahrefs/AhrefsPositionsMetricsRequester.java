/*
 * Requests ranking position metrics for requestUrl at the requester's request level and adds the
 * returned Metrics to the record; the base class supplies the URL, priority and scheduling.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsPositionsMetrics;

public class AhrefsPositionsMetricsRequester extends AbstractMetricsRequester {

    public AhrefsPositionsMetricsRequester(int priority, AhrefsRequestScheduler scheduler) {
        super("PositionsMetricsRequester", priority, scheduler);
    }

    @Override
    protected void sendRequest(AhrefsService client) {
        client.requestPositionsMetrics(mRequestUrl, getRequestLevel(), this::onResponse);
    }

    @Override
    protected void handleResponse(ApiErrorHolder data, AhrefsMetricsRecord element) {
        // getMetrics divides the cost fields each time it is called, and this is the only call per
        // response.
        element.addFields(((AhrefsPositionsMetrics) data).getMetrics());
    }

}
