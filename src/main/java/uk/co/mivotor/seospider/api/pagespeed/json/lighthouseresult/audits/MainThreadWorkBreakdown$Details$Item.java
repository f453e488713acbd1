/*
 * One main-thread group: its name and its raw Float duration.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MainThreadWorkBreakdown$Details$Item {

    String group;
    Float duration;

    public String getGroup() {
        return group;
    }

    /**
     * Math.round rounds half up, so 12.5 gives 13, and a missing duration stays null.
     */
    public Integer getDurationMs() {
        return duration != null ? Math.round(duration) : null;
    }

}
