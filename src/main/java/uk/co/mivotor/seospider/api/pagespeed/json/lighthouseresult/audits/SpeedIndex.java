package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class SpeedIndex {

    private Double numericValue;
    private Double score;

    public Float getMillis() {
        return JsonValues.toFloat(numericValue);
    }

    public Integer getScore() {
        return JsonValues.toPercent(JsonValues.toDouble(score));
    }
}
