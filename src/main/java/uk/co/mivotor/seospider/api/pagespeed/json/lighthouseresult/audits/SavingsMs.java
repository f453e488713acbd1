/*
 * A URL with its wasted milliseconds, which are stored as a Double and returned as an Integer
 * through JsonValues.toIntegerFromDouble.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class SavingsMs {

    String url;
    Double wastedMs;

    public String getUrl() {
        return url;
    }

    public Integer getWastedMs() {
        return JsonValues.toIntegerFromDouble(wastedMs);
    }
}
