/*
 * Per-item savings of the font-display audit, kept as an empty immutable list until parsed data
 * supplies items.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FontDisplay$Details {
    private List<SavingsMs> items = Collections.emptyList();

    public List<SavingsMs> getItems() {
        return items;
    }
}
