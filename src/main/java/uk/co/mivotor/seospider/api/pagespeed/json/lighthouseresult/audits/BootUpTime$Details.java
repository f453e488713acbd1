/*
 * Holds the per-script rows of the bootup audit, defaulting to an empty immutable list so callers
 * can iterate without a null check.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class BootUpTime$Details {
    private List<BootUpTime$Details$Item> items = Collections.emptyList();

    public List<BootUpTime$Details$Item> getItems() {
        return items;
    }
}
