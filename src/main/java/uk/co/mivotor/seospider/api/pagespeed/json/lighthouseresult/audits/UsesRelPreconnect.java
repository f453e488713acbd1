/*
 * Holds the preconnect audit result, which carries only an overall time saving, stored as a Double
 * and handed out as an Integer via JsonValues.toIntegerFromDouble.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UsesRelPreconnect {

    private Details details = new Details();

    public Details getDetails() {
        return details;
    }

    @DontObfuscate
    public static class Details {
        private Double overallSavingsMs;

        public Integer getSavingsMs() {
            return JsonValues.toIntegerFromDouble((Object) overallSavingsMs);
        }
    }
}
