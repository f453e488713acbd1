/*
 * Exposes estimated input latency as whole milliseconds, truncated by toIntegerFromDouble, and its
 * 0–1 score as a truncated percentage, so 0.64 becomes 64.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class EstimatedInputLatency {
    private Double numericValue;
    private Double score;

    public Integer getMs() {
        return JsonValues.toIntegerFromDouble(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }
}
