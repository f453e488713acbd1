/*
 * Wraps the unminified-JavaScript audit's details, and the field starts with an empty details
 * object so that getDetails is non-null on a new instance.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnminifiedJavascript {

    private UnminifiedJavascript$Details details = new UnminifiedJavascript$Details();

    public UnminifiedJavascript$Details getDetails() {
        return details;
    }

}
