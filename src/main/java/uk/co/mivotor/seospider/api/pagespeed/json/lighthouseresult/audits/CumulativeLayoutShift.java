/*
 * Exposes the raw layout shift value as a float and its 0–1 score as a truncated percentage, so a
 * score of 0.87 reads as 87.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class CumulativeLayoutShift {
    private Double numericValue;
    private Double score;

    public Float getCls() {
        return JsonValues.toFloat(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }
}
