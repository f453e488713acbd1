/*
 * Wraps the redirects audit's details, starting with an empty details object so that getDetails is
 * non-null on a new instance.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class Redirects {

    private Redirects$Details details = new Redirects$Details();

    public Redirects$Details getDetails() {
        return details;
    }

}
