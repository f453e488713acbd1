/*
 * Exposes first contentful paint as float milliseconds and its 0–1 score as a whole percentage, so
 * 0.456 becomes 45. A missing value gives null for either.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FirstContentfulPaint {
    private Double numericValue;
    private Double score;

    public Float getMillis() {
        return JsonValues.toFloat(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }
}
