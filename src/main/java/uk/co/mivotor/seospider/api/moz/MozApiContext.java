/*
 * Services the states call on: switching state, the rate-limit timer, the shared pending queue,
 * sending batches, and delivering or discarding responses.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.List;
import java.util.Queue;

import uk.co.mivotor.seospider.data.UrlRecord;

public interface MozApiContext {
    void setState(AbstractState state);

    void startRateLimitTimer();

    void cancelRateLimitTimer();

    void resetBatch();

    boolean isStopped();

    Queue<UrlRecord> getPendingUrls();

    void discardResponse();

    void sendBatch(List<UrlRecord> batch);

    void deliverMetrics(MozUrlMetricsList metrics);
}
