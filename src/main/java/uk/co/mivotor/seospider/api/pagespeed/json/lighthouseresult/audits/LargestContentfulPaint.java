/*
 * Carries the largest-contentful-paint audit's time and score, and exposes the time as Float
 * milliseconds and the score as an Integer percentage.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LargestContentfulPaint {

    private Double numericValue; // time of paint, in ms
    private Double score;

    public Float getMillis() {
        return JsonValues.toFloat(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }

}
