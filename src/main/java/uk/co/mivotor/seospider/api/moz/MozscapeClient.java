/*
 * Runs Moz API calls off the caller's thread. Every metrics fetch and connection test is queued on
 * one named single-thread executor, so requests go out one at a time in the order they were
 * submitted. Each result is handed to the supplied callback on that same worker thread.
 * Credentials go straight to the wrapped client and apply to calls that run after they are set.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class MozscapeClient {
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("MozscapeServiceRequestThread"));
    private final MozApiClient client = new MozApiClient();

    public void setCredentials(final String accessId, final String secretKey) {
        client.setCredentials(accessId, secretKey);
    }

    public void fetchMetrics(final List<String> urls, final long metricsBitmask,
                             final Consumer<MozUrlMetricsList> callback) {

        executor.execute(() -> {
            final MozUrlMetricsList metricsList = client.fetchUrlMetrics(urls, metricsBitmask);
            callback.accept(metricsList);
        });
    }

    public void testConnection(final Consumer<ConnectionStatus> connectionCallback) {
        executor.execute(() -> {
            final ConnectionStatus status = client.checkConnection();
            connectionCallback.accept(status);
        });
    }
}
