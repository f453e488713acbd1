/*
 * Holds one parsed PageSpeed result: an id, the Lighthouse result, and two loading-experience
 * blocks, one for the page and one for its origin. Every part starts as an empty object, so
 * callers can chain getters without null checks. The inherited error holder lets a failed request
 * travel the same path as a successful one.
 */
package uk.co.mivotor.seospider.api.pagespeed.json;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.LighthouseResult;
import uk.co.mivotor.seospider.api.pagespeed.json.loadingexperience.LoadingExperience;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class PageSpeedResponse extends ApiErrorHolder {
    String id = "";
    LighthouseResult lighthouseResult = new LighthouseResult();
    LoadingExperience loadingExperience = new LoadingExperience();
    LoadingExperience originLoadingExperience = new LoadingExperience();

    /**
     * Returns a response whose only content is the URL on its lighthouse result and the error
     * message set through the inherited setter. All other parts keep their empty defaults.
     */
    public static PageSpeedResponse createErrorResponse(String url, String errorMessage) {
        PageSpeedResponse errorResponse = new PageSpeedResponse();
        errorResponse.lighthouseResult.setRequestedUrl(url);
        errorResponse.setErrorMessage(errorMessage);
        return errorResponse;
    }

    public String getId() {
        return id;
    }

    public LighthouseResult getLighthouseResult() {
        return lighthouseResult;
    }

    public LoadingExperience getLoadingExperience() {
        return loadingExperience;
    }

    public LoadingExperience getOriginLoadingExperience() {
        return originLoadingExperience;
    }
}
