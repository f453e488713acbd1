/*
 * Turns the font-display audit's score into PASS only when it is exactly 1.0 and FAIL otherwise,
 * so 0.5 gives FAIL. A missing score gives null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FontDisplay {
    private FontDisplay$Details details = new FontDisplay$Details();
    private Double score;

    public String getTextVisibleDuringLoad() {
        String status = null;
        if (score != null) {
            status = score.equals(1.0) ? "PASS" : "FAIL";
        }
        return status;
    }

    public FontDisplay$Details getDetails() {
        return details;
    }
}
