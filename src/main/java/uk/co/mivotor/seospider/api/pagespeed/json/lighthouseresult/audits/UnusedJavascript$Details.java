/*
 * Holds the unused-JavaScript audit's overall time and byte savings, both turned into Integer by
 * JsonValues.toIntegerFromDouble, and its per-script SavingsBytes entries.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnusedJavascript$Details {

    private Double overallSavingsMs;
    private Double overallSavingsBytes;
    /**
     * Defaults to an immutable empty list, so getItems on a fresh instance returns no entries, and
     * adding to it is not possible.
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
