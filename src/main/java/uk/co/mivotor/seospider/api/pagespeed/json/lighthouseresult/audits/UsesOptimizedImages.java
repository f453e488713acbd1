/*
 * Holds the optimized-images audit result: a Details object with per-item byte savings and overall
 * savings in milliseconds and bytes. The overall savings are exposed as Integers through
 * JsonValues.toIntegerFromDouble.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UsesOptimizedImages {

    /**
     * Starts as an empty Details, so a freshly built instance can be queried before any fields are
     * filled.
     */
    private Details details = new Details();

    public Details getDetails() {
        return details;
    }

    @DontObfuscate
    public static class Details {

        private List<SavingsBytes> items = Collections.emptyList();
        private Double overallSavingsMs;
        private Double overallSavingsBytes;

        public Integer getSavingsMs() {
            return JsonValues.toIntegerFromDouble((Object) overallSavingsMs);
        }

        public Integer getSavingsBytes() {
            return JsonValues.toIntegerFromDouble((Object) overallSavingsBytes);
        }

        public List<SavingsBytes> getItems() {
            return items;
        }
    }
}
