/*
 * Wraps the unminified-CSS audit's details, starting with an empty details object so that
 * getDetails is non-null when new.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnminifiedCss {

    private UnminifiedCss$Details details = new UnminifiedCss$Details();

    public UnminifiedCss$Details getDetails() {
        return details;
    }

}
