/*
 * Rows of the DOM size audit, kept as an empty immutable list until parsed data replaces it.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class DomSize$Details {
    List<DomSize$Item> items = Collections.emptyList();
}
