/*
 * Wraps the unused-CSS-rules audit's details, starting with an empty details object so that
 * getDetails is non-null when new.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnusedCssRules {

    private UnusedCssRules$Details details = new UnusedCssRules$Details();

    public UnusedCssRules$Details getDetails() {
        return details;
    }

}
