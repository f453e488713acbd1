/*
 * One cached resource: its URL, wasted bytes, cache lifetime in milliseconds and total bytes.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UsesLongCacheTtl$Details$Item {

    String url;
    Double wastedBytes;
    Integer cacheLifetimeMs;
    Integer totalBytes;

    public String getUrl() {
        return url;
    }

    /**
     * Only the wasted bytes arrive as a Double and need converting to Integer, while the other
     * numbers come back as stored.
     */
    public Integer getWastedBytes() {
        return JsonValues.toIntegerFromDouble(wastedBytes);
    }

    public Integer getCacheLifetimeMs() {
        return cacheLifetimeMs;
    }

    public Integer getTotalBytes() {
        return totalBytes;
    }

}
