/*
 * Looks up rows of the DOM size audit by their statistic label. The total element count is parsed
 * into an integer from its display text, while depth and child counts return the whole row.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class DomSize {
    private DomSize$Details details = new DomSize$Details();

    public Integer getTotalDomElements() {
        DomSize$Item item = getItem("Total DOM Elements");
        return JsonValues.parseIntFromText(item.value);
    }

    public DomSize$Item getMaxDomDepth() {
        return getItem("Maximum DOM Depth");
    }

    public DomSize$Item getMaxChildElements() {
        return getItem("Maximum Child Elements");
    }

    /**
     * Returns the first row whose statistic matches exactly, or a fresh empty row when none does,
     * so callers always get an object whose fields may be null. A null value then makes
     * getTotalDomElements return null.
     */
    private DomSize$Item getItem(String statistic) {
        return details.items.stream()
                .filter(item -> item.statistic.equals(statistic))
                .findFirst()
                .orElse(new DomSize$Item());
    }

}
