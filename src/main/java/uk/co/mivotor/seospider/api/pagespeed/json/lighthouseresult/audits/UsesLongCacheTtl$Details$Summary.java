/*
 * Holds only the summary's wasted-byte total, which UsesLongCacheTtl$Details reads directly.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class UsesLongCacheTtl$Details$Summary {

    Double wastedBytes;

}
