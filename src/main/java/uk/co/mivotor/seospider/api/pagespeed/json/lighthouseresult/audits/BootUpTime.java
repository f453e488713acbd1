/*
 * Reads the bootup-time audit: its raw millisecond value as a float, a rating label derived from
 * its 0–1 score, and the per-script breakdown in its details.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class BootUpTime {
    private BootUpTime$Details details = new BootUpTime$Details();

    /**
     * The numeric value of the audit in milliseconds.
     */
    private Double numericValue;
    /**
     * The numeric score of the audit.
     */
    private Double score;

    public Float getJsExecutionTimeMillis() {
        return (JsonValues.toFloat(numericValue));
    }

    public String getJsExecutionTimeCategory() {
        // A null score passes straight through to a null label; a score of 0.95 gives Good.
        return JsonValues.toRatingLabel(JsonValues.toDouble(score));
    }

    public BootUpTime$Details getDetails() {
        return details;
    }

}
