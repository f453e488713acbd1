/*
 * Holds only the redirects audit's overall time savings, which JsonValues.toIntegerFromDouble
 * turns from a Double into an Integer of milliseconds.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class Redirects$Details {

    private Double overallSavingsMs;

    public Integer getSavingsMs() {
        return JsonValues.toIntegerFromDouble(overallSavingsMs);
    }

}
