/*
 * Groups the four field-data metrics, each bound to its upper-case JSON key by @SerializedName and
 * initialised to an empty Metric.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.loadingexperience;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class Metrics {
    /**
     * These key strings must match the response exactly; a mismatch leaves the default empty
     * Metric, whose percentile stays null.
     */
    @SerializedName("FIRST_CONTENTFUL_PAINT_MS")
    private Metric mFirstContentfulPaintMs = new Metric();
    @SerializedName("FIRST_INPUT_DELAY_MS")
    private Metric mFirstInputDelayMs = new Metric();
    @SerializedName("LARGEST_CONTENTFUL_PAINT_MS")
    private Metric mLargestContentfulPaintMs = new Metric();
    @SerializedName("CUMULATIVE_LAYOUT_SHIFT_SCORE")
    private Metric mCumulativeLayoutShiftScore = new Metric();

    public Metric getFirstContentfulPaintMs() {
        return mFirstContentfulPaintMs;
    }

    public Metric getFirstInputDelayMs() {
        return mFirstInputDelayMs;
    }

    public Metric getLargestContentfulPaintMs() {
        return mLargestContentfulPaintMs;
    }

    public Metric getCumulativeLayoutShiftScore() {
        return mCumulativeLayoutShiftScore;
    }
}
