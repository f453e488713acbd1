/*
 * Holds the preload audit result: a list of per-item time savings and an overall time saving.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UsesRelPreload {

    private Details details = new Details();

    public Details getDetails() {
        return details;
    }

    @DontObfuscate
    public static class Details {

        private List<SavingsMs> items = Collections.emptyList();
        /**
         * Stored as an Integer and returned as is, unlike the sibling audits that convert a Double
         * through JsonValues.
         */
        private Integer overallSavingsMs;

        public Integer getSavingsMs() {
            return overallSavingsMs;
        }

        public List<SavingsMs> getItems() {
            return items;
        }
    }
}
