/*
 * Holds the render-blocking audit's overall time savings and its per-resource entries, each with a
 * URL, total bytes and wasted milliseconds.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class RenderBlockingResources$Details {

    private Double overallSavingsMs;
    /**
     * Defaults to an immutable empty list, so callers can iterate over it but cannot add to it.
     */
    private List<SavingsBytesMs> items = Collections.emptyList();

    public Integer getSavingsMs() {
        return JsonValues.toIntegerFromDouble(overallSavingsMs);
    }

    public List<SavingsBytesMs> getItems() {
        return items;
    }

}
