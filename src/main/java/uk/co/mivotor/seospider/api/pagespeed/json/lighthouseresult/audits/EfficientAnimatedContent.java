/*
 * Wraps the animated content audit so its savings can be read through getDetails, which is
 * non-null by default.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class EfficientAnimatedContent {
    private EfficientAnimatedContent$Details details = new EfficientAnimatedContent$Details();

    public EfficientAnimatedContent$Details getDetails() {
        return details;
    }
}
