/*
 * Wraps the cache-lifetime audit's details, starting with an empty details object so that
 * getDetails is non-null when new.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UsesLongCacheTtl {

    private UsesLongCacheTtl$Details details = new UsesLongCacheTtl$Details();

    public UsesLongCacheTtl$Details getDetails() {
        return details;
    }

}
