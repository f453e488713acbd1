/*
 * Carries the animated content audit's per-item savings and its overall millisecond and byte
 * savings. The totals are converted to truncated integers, so 1530.7 ms becomes 1530.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class EfficientAnimatedContent$Details {
    private List<SavingsBytes> items = Collections.emptyList();
    private Double overallSavingsMs;
    private Double overallSavingsBytes;

    /**
     * Null when the JSON lacks the value, which the Audits totals then count as zero.
     */
    public Integer getSavingsMs() {
        return JsonValues.toIntegerFromDouble(overallSavingsMs);
    }

    public Integer getSavingsBytes() {
        return JsonValues.toIntegerFromDouble(overallSavingsBytes);
    }

    public List<SavingsBytes> getItems() {
        return items;
    }
}
