/*
 * One script's row in the bootup breakdown: its URL and its parse/compile, scripting and total
 * times. Fields have no defaults, so any value missing from the JSON stays null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class BootUpTime$Details$Item {

    String url;
    Float scriptParseCompile;
    Float scripting;
    Float total;

    public String getUrl() {
        return url;
    }

    public Float getScriptParseCompile() {
        return scriptParseCompile;
    }

    public Float getScripting() {
        return scripting;
    }

    public Float getTotal() {
        return total;
    }

}
