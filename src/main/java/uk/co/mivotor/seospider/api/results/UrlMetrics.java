/*
 * Pairs a URL with its metrics record. This is the element type of every result list the request
 * observers forward.
 */
package uk.co.mivotor.seospider.api.results;

public class UrlMetrics {
    private final String url;
    private final AhrefsMetricsRecord metrics;
    
    public UrlMetrics(final String url, final AhrefsMetricsRecord metrics) {
        this.url = url;
        this.metrics = metrics;
    }

    public String getUrl() {
        return this.url;
    }

    public AhrefsMetricsRecord getMetrics() {
        return this.metrics;
    }
    
    @Override
    public String toString() {
        return "ApiResults [mUrl=" + this.url + ", mMetrics=" + this.metrics + "]";
    }
}
