/*
 * Wraps the render-blocking-resources audit's details, and the field starts with an empty details
 * object so that getDetails returns non-null on a new instance.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class RenderBlockingResources {

    private RenderBlockingResources$Details details = new RenderBlockingResources$Details();

    public RenderBlockingResources$Details getDetails() {
        return details;
    }

}
