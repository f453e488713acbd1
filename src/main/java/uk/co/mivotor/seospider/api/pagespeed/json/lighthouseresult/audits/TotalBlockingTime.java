/*
 * Carries the total-blocking-time audit's value and score, and returns the milliseconds as a Float
 * and the score as an Integer percentage.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class TotalBlockingTime {

    private Double numericValue; // total blocking time, in ms
    private Double score;

    public Float getMillis() {
        return JsonValues.toFloat(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }

}
