/*
 * Holds the performance category score as a Double and hands it out as an Integer through
 * JsonValues.toPercent.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.categories;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class Performance {

    private Double score;

    public Integer getScore() {
        return JsonValues.toPercent(score);
    }
}
