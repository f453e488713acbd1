/*
 * Carries the max-potential first-input-delay audit's value and score, and returns the value as
 * Float milliseconds and the score as an Integer percentage.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MaxPotentialFirstInputDelay {

    private Double numericValue; // max potential FID value, in ms
    private Double score;

    public Float getMillis() {
        return JsonValues.toFloat(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }

}
