/*
 * Holds the unminified-CSS audit's overall time and byte savings, which
 * JsonValues.toIntegerFromDouble turns into Integers, and its per-file SavingsBytes entries.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnminifiedCss$Details {

    private Double overallSavingsMs;
    private Double overallSavingsBytes;
    /**
     * Starts as an immutable empty list, so a new instance reports no files and callers cannot add
     * to it.
     */
    private List<SavingsBytes> items = Collections.emptyList();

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
