/*
 * Wraps the offscreen-images audit's details, starting with an empty details object so that
 * getDetails is non-null on a new instance.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class OffscreenImages {

    private OffscreenImages$Details details = new OffscreenImages$Details();

    public OffscreenImages$Details getDetails() {
        return details;
    }

}
