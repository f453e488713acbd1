/*
 * One thumbnail frame with its timing, timestamp and data string. Only the timing is converted, to
 * an Integer, while the timestamp and data come back as stored.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class ThumbnailItem {

    private Double timing;
    private Double timestamp;
    private String data;

    public Integer getTiming() {
        return JsonValues.toIntegerFromDouble(timing);
    }

    public Double getTimestamp() {
        return timestamp;
    }

    public String getData() {
        return data;
    }
}
