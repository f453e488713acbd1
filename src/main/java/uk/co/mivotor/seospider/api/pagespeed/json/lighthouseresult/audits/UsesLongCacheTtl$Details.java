/*
 * Holds the cache-lifetime audit's summary and per-resource items. getWastedBytes reads the total
 * from the summary rather than adding up the items.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UsesLongCacheTtl$Details {

    /**
     * Set up front so that getWastedBytes can read summary.wastedBytes on a new instance without a
     * null check.
     */
    private UsesLongCacheTtl$Details$Summary summary = new UsesLongCacheTtl$Details$Summary();
    private List<UsesLongCacheTtl$Details$Item> items = Collections.emptyList();

    public Integer getWastedBytes() {
        return JsonValues.toIntegerFromDouble(summary.wastedBytes);
    }

    public List<UsesLongCacheTtl$Details$Item> getItems() {
        return items;
    }

}
