/*
 * Reads the server-response audit: getOverallSavingsMs returns the numeric value as an Integer,
 * and getCategory turns the score into a rating label.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class ServerResponseTime {

    private Double numericValue;
    private Double score;

    public Integer getOverallSavingsMs() {
        return JsonValues.toIntegerFromDouble(numericValue);
    }

    public String getCategory() {
        return JsonValues.toRatingLabel(score);
    }
}
