/*
 * A per-entry hook for Ahrefs store reading that rewrites twenty named count metrics from Integer
 * to Long in each AhrefsMetricsRecord. Keys a record does not have are left alone. accept casts
 * its argument, so it must only be given AhrefsMetricsRecord entries.
 */
package uk.co.mivotor.seospider.upgrade;

import java.util.function.Consumer;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

public class IntegerToLongConverter implements Consumer {

    public void convertCounts(AhrefsMetricsRecord mc) {
        convertToLong(mc, "backlinks");
        convertToLong(mc, "refpages");
        convertToLong(mc, "pages");
        convertToLong(mc, "text");
        convertToLong(mc, "image");
        convertToLong(mc, "nofollow");
        convertToLong(mc, "dofollow");
        convertToLong(mc, "redirect");
        convertToLong(mc, "canonical");
        convertToLong(mc, "gov");
        convertToLong(mc, "edu");
        convertToLong(mc, "html_pages");
        convertToLong(mc, "links_internal");
        convertToLong(mc, "links_external");
        convertToLong(mc, "refdomains");
        convertToLong(mc, "refclass_c");
        convertToLong(mc, "refips");
        convertToLong(mc, "linked_root_domains");
        convertToLong(mc, "sitewide");
        convertToLong(mc, "not_sitewide");
    }

    private void convertToLong(AhrefsMetricsRecord mc, String key) {
        // The value of a present key must be an Integer for the cast to work. For example, 42 is
        // stored back as 42L under the same key.
        if (mc.hasKey(key)) {
            Integer metric = (Integer) mc.getValue(key);
            mc.remove(key);
            mc.put(key, Long.valueOf(metric.intValue()));
        }
    }

    @Override
    public void accept(Object o) {
        convertCounts((AhrefsMetricsRecord) o);
    }
}
