/*
 * Reads a main-thread work audit: its total time, its score and one duration per named group from
 * the nested details list. Each group getter asks MainThreadWorkBreakdown$Details.getItem for one
 * fixed key and gets whole milliseconds back. A group that is missing from the list yields null
 * rather than an error.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MainThreadWorkBreakdown {

    private Double numericValue; // main thread work, ms
    private Double score;
    /**
     * Set up front so the group getters never dereference a null details object on a freshly
     * constructed instance.
     */
    private MainThreadWorkBreakdown$Details details = new MainThreadWorkBreakdown$Details();

    public Float getMainThreadWorkMillis() {
        return JsonValues.toFloat(numericValue);
    }

    /**
     * Unlike the timing audits, this score becomes a rating label, not a percentage.
     */
    public String getMainThreadWorkCategory() {
        return JsonValues.toRatingLabel(score);
    }

    public Integer getScriptEvaluationMs() {
        return details.getItem("scriptEvaluation").getDurationMs();
    }

    public Integer getStyleLayoutMs() {
        return details.getItem("styleLayout").getDurationMs();
    }

    public Integer getScriptParseCompileMs() {
        return details.getItem("scriptParseCompile").getDurationMs();
    }

    public Integer getPaintCompositeRenderMs() {
        return details.getItem("paintCompositeRender").getDurationMs();
    }

    public Integer getParseHtmlMs() {
        // The key is "parseHTML", with HTML in upper case, and it must match the group string
        // exactly.
        return details.getItem("parseHTML").getDurationMs();
    }

    public Integer getOtherMs() {
        return details.getItem("other").getDurationMs();
    }

    public Integer getGarbageCollectionMs() {
        return details.getItem("garbageCollection").getDurationMs();
    }

}
