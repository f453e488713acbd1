/*
 * Response body of the positions request: an error holder with one Metrics object holding position
 * counts, traffic and cost, each split into all, top 3 and top 10. getMetrics rewrites the three
 * cost fields in place before returning the object.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsPositionsMetrics extends ApiErrorHolder {
    @DontObfuscate
    public static class Metrics {
        private int positions;
        private int positions_top3;
        private int positions_top10;
        private float traffic;
        private float traffic_top3;
        private float traffic_top10;
        float cost;
        float cost_top3;
        float cost_top10;

        @Override
        public String toString() {
            return "Metrics [positions=" + positions + ", positions_top3=" + positions_top3 + ", positions_top10=" + positions_top10
                    + ", traffic=" + traffic + ", traffic_top3=" + traffic_top3 + ", traffic_top10=" + traffic_top10 + ", cost=" + cost
                    + ", cost_top3=" + cost_top3 + ", cost_top10=" + cost_top10 + "]";
        }
    }

    private Metrics metrics;

    // Scales the cost values down by 100 on every call.
    public Metrics getMetrics() {
        // Each call divides again, so a stored cost of 1234 reads 12.34 after one call and 0.1234
        // after two. If metrics is null, this line throws NullPointerException.
        metrics.cost = metrics.cost / 100f;
        metrics.cost_top3 = metrics.cost_top3 / 100f;
        metrics.cost_top10 = metrics.cost_top10 / 100f;
        return metrics;
    }

    @Override
    public String toString() {
        return "AhrefsPositionsMetrics [metrics=" + metrics + "]";
    }
}
