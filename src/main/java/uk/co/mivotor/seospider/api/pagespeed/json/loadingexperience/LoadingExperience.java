/*
 * Reads field-data metrics for a page: Gson fills the metrics, initial URL and origin-fallback
 * flag from their snake_case keys. Each getter reaches into Metrics for one Metric's percentile or
 * category, and the pass/fail result combines three of those categories. Because Metrics and each
 * Metric are built with defaults, the getter chains do not hit a null on a fresh object.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.loadingexperience;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LoadingExperience {
    @SerializedName("metrics")
    private Metrics mMetrics = new Metrics();
    @SerializedName("initial_url")
    private String mInitialUrl;
    @SerializedName("origin_fallback")
    private Boolean mOriginFallback;

    /**
     * First contentful paint is left out; only input delay, largest contentful paint and layout
     * shift feed the combined result.
     */
    public String getCoreWebVitalsResult() {
        return JsonValues.combinePassFail(getFirstInputDelayCategory(), getLargestContentfulPaintCategory(), getCumulativeLayoutShiftCategory());
    }

    public Float getFirstContentfulPaintMillis() {
        return JsonValues.toFloat(mMetrics.getFirstContentfulPaintMs().getPercentile());
    }

    public String getFirstContentfulPaintCategory() {
        return mMetrics.getFirstContentfulPaintMs().getCategory();
    }

    public Float getFirstInputDelayMillis() {
        return JsonValues.toFloat(mMetrics.getFirstInputDelayMs().getPercentile());
    }

    public String getFirstInputDelayCategory() {
        return mMetrics.getFirstInputDelayMs().getCategory();
    }

    public Float getLargestContentfulPaintMillis() {
        return JsonValues.toFloat(mMetrics.getLargestContentfulPaintMs().getPercentile());
    }

    public String getLargestContentfulPaintCategory() {
        return mMetrics.getLargestContentfulPaintMs().getCategory();
    }

    // The percentile comes scaled by 100, without the fractional part.
    public Float getCumulativeLayoutShift() {
        Float cumulativeLayoutShift = null;
        Integer value = this.mMetrics.getCumulativeLayoutShiftScore().getPercentile();

        if (value != null) {
            // Dividing by the float literal forces float division, so a percentile of 15 yields
            // 0.15 rather than integer 0.
            cumulativeLayoutShift = value / 100f;
        }

        return cumulativeLayoutShift;
    }

    public String getCumulativeLayoutShiftCategory() {
        return mMetrics.getCumulativeLayoutShiftScore().getCategory();
    }

    public String getInitialUrl() {
        return mInitialUrl;
    }

    /**
     * Returns null unless the flag was set, since the field has no default.
     */
    public Boolean mIsOriginFallback() {
        return mOriginFallback;
    }
}
