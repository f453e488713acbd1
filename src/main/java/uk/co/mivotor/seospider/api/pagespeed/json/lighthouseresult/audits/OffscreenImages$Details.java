/*
 * Holds the offscreen-images audit's overall time and byte savings and its per-image SavingsBytes
 * entries.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class OffscreenImages$Details {

    private Double overallSavingsMs;
    private Double overallSavingsBytes;
    /**
     * Starts as an immutable empty list, so a new instance reports no images and callers cannot
     * add to it.
     */
    private List<SavingsBytes> items = Collections.emptyList();

    /**
     * Both savings totals arrive as Double and leave as Integer through
     * JsonValues.toIntegerFromDouble.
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
