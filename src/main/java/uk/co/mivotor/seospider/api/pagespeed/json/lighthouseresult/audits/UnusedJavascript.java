/*
 * Wraps the unused-JavaScript audit's details, starting with an empty details object so that
 * getDetails is non-null on a new instance.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnusedJavascript {

    private UnusedJavascript$Details details = new UnusedJavascript$Details();

    public UnusedJavascript$Details getDetails() {
        return details;
    }

}
