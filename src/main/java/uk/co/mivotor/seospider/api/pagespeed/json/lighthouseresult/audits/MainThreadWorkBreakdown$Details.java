/*
 * Holds the breakdown's group items and finds one by its exact group name.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MainThreadWorkBreakdown$Details {

    private List<MainThreadWorkBreakdown$Details$Item> items = Collections.emptyList();

    /**
     * The first exact match wins. With no match a new empty Item comes back, so getDurationMs
     * gives null instead of throwing.
     */
    final MainThreadWorkBreakdown$Details$Item getItem(String group) {
        return items
            .stream()
            .filter(item -> item.group.equals(group))
            .findFirst()
            .orElse(new MainThreadWorkBreakdown$Details$Item());
    }

}
