/*
 * One render-blocking resource entry: its URL, total bytes and wasted milliseconds, all returned
 * exactly as stored with no conversion.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class SavingsBytesMs {

    String url;
    Integer totalBytes;
    Integer wastedMs;

    public String getUrl() {
        return url;
    }

    public Integer getTotalBytes() {
        return totalBytes;
    }

    public Integer getWastedMs() {
        return wastedMs;
    }
}
