/*
 * Exposes first meaningful paint as float milliseconds and its 0–1 score as a truncated whole
 * percentage, so 0.5 becomes 50. Null input stays null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FirstMeaningfulPaint {
    private Double numericValue;
    private Double score;

    public Float getMillis() {
        return JsonValues.toFloat(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }
}
