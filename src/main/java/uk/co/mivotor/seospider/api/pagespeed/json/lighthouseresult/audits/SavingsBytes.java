/*
 * One resource entry with its URL, total bytes and wasted bytes, shared by the offscreen-image,
 * unminified and unused CSS and JavaScript audit details.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class SavingsBytes {

    String url;
    Integer totalBytes;
    Integer wastedBytes;

    public String getUrl() {
        return url;
    }

    public Integer getTotalBytes() {
        return totalBytes;
    }

    public Integer getWastedBytes() {
        return wastedBytes;
    }
}
