/*
 * Wraps the single text value of the element that a DOM size row points to.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class DomSize$Item$Element {
    String value;
}
