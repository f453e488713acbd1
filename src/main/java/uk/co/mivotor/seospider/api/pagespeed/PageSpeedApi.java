/*
 * Fetches PageSpeed results for one page URL over a blocking GET request and turns every outcome
 * into a PageSpeedResponse. fetch builds a query map of url, key and strategy, appends it to the
 * endpoint, opens the connection with one-minute timeouts, and maps the parsed JSON with Gson.
 * Failures inside the request come back as error responses rather than exceptions; when the server
 * sent an error body, its code and message are used as the error text. The API key set through
 * setApiKey is shared by every later request and is masked in this class's log output.
 */
package uk.co.mivotor.seospider.api.pagespeed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;

import uk.co.mivotor.seospider.api.APIHTTPConnectionBuilder;
import uk.co.mivotor.seospider.api.MaskingLogger;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

/** Makes network requests to get page speed information for a given URL. */
public class PageSpeedApi {

    /**
     * Resolved on each request, so the system property is read lazily; being static,
     * setEndpointUrl replaces it for every instance.
     */
    private static Supplier<String> endpointUrl = () -> System.getProperty("seospider.api.pagespeed.url", "https://www.googleapis.com/pagespeedonline/v5/runPagespeed");

    private final Gson gson = new Gson();

    private String apiKey;

    /**
     * The supplier reads apiKey when a message is logged, so a key set later through setApiKey is
     * still masked, including in the request URL logged below, which carries the key as a query
     * parameter.
     */
    private final MaskingLogger apiLogger = new MaskingLogger(
            LogManager.getLogger(PageSpeedApi.class),
            Collections.singletonList((Supplier<String>) () -> apiKey));

    public void setApiKey(final String key) {
        apiKey = key;
    }

    /**
     * Make a network request to fetch the PageSpeed data.
     *
     * @param pageUrl the request URL.
     * @param strategy type of device to get results for.
     * @return the {@link PageSpeedResponse} with the requested information or an 'Error response'.
     */
    public PageSpeedResponse fetch(final String pageUrl, final PageSpeedStrategy strategy) {
        // Parameters are built before the try block, so only failures from the request itself
        // become error responses.
        return executeRequest(buildParams(pageUrl, strategy));
    }

    public static void setEndpointUrl(final String testUrl) {
        endpointUrl = () -> testUrl;
    }

    /**
     * Execute a request, blocking.
     */
    private PageSpeedResponse executeRequest(Map<String, String> params) {
        // Declared outside the try so the catch block can still read the error stream of a
        // connection that opened and then failed.
        HttpURLConnection uc = null;
        PageSpeedResponse response;
        try {
            String urlString = endpointUrl.get() + "?" + uk.co.mivotor.seospider.api.ApiHttpUtils.toQueryString(params);
            apiLogger.logDebug(() -> "PageSpeedApi url " + urlString);

            uc = new APIHTTPConnectionBuilder(urlString)
                    .connectTimeout(60 * 1000) //1 min
                    .readTimeout(60 * 1000) //1 min
                    .method(APIHTTPConnectionBuilder.RequestMethod.GET)
                    .openConnection();

            final com.google.gson.JsonElement json = uk.co.mivotor.seospider.api.ApiHttpUtils.parseResponse(uc, apiLogger, "PageSpeed API");

            // A null element means the response carried no data and yields an error response
            // instead of a parse attempt.
            if (json != null) {
                response = gson.fromJson(json, PageSpeedResponse.class);
                String requestedUrl = params.get("url");
                // Gson yields null for a JSON null element, so this branch covers a body that
                // parsed but holds no response object.
                if (response == null) {
                    apiLogger.logError(() -> "PageSpeedApi request error, failed to parse json " + json.toString() + " for url:" + requestedUrl);

                    return PageSpeedResponse.createErrorResponse(requestedUrl, "Failed to parse JSON " + json.toString());
                }

                // Page Speed seems to sometimes return responses with the incorrect url specified.
                // If this happens, just modify it here.
                if (!response.getLighthouseResult().getRequestedUrl().equals(requestedUrl)) {
                    // response is assigned in several places and is therefore not effectively
                    // final, so this copy is what the logging lambda captures.
                    final PageSpeedResponse corruptedResponse = response;
                    apiLogger.logWarn(() -> String.format("Lighthouse result returned with corrupted request URL '%s'. " +
                                    "Overwritten with correct URL '%s'",
                            corruptedResponse.getLighthouseResult().getRequestedUrl(),
                            requestedUrl));
                    // The requested URL replaces the returned one, so the stored result matches
                    // the URL that was asked for.
                    response.getLighthouseResult().setRequestedUrl(params.get("url"));
                }
            } else {
                apiLogger.logError(() -> "PageSpeedApi request error, no data found in response  for url:" + params.get("url"));
                return PageSpeedResponse.createErrorResponse(params.get("url"),
                        "No data found in response");
            }
        } catch (final Exception excp) {
            // The server's error body is preferred; without one the text is built from the
            // exception, for example "SocketTimeoutException:Read timed out".
            final String errorToStore = readErrorStream(uc);
            String errorMsg = errorToStore != null ? errorToStore : excp.getClass().getSimpleName() + ":" + excp.getLocalizedMessage();

            apiLogger.logError(() -> "PageSpeedApi request error " + errorMsg + " for url:" + params.get("url"));
            response = PageSpeedResponse.createErrorResponse(params.get("url"), errorMsg);
        }
        return response;
    }

    /**
     * Returns null when there is no connection, no error stream, or reading or parsing fails, and
     * the caller then falls back to the exception text.
     */
    private String readErrorStream(final HttpURLConnection uc) {
        String response = null;
        if (uc != null && uc.getErrorStream() != null) {
            try {
                response = parseErrorMessage(IOUtils.toString(uc.getErrorStream(), StandardCharsets.UTF_8.name()));
            } catch (Exception e) {
                apiLogger.logDebugWithCause(() -> "Failed to get error JSON " + e, e);
            }
        }
        return response;
    }

    private String parseErrorMessage(final String msg) {
        String error = msg;
        // Any text before the first brace is skipped before parsing, and a body with no brace is
        // returned unchanged; an error object with code 400 and message "API key not valid"
        // becomes "400: API key not valid".
        int start = msg.indexOf('{');
        if (start != -1) {
            String sub = msg.substring(start);
            PSIError err = gson.fromJson(sub, PSIError.class);
            if (err != null && err.getError() != null) {
                error = err.getError().getCode() + ": " + err.getError().getMessage();
            }
        }
        return error;
    }

    private Map<String, String> buildParams(final String pageUrl,
                                            final PageSpeedStrategy strategy) {
        // apiKey is read here at call time, so a key changed by setApiKey applies to requests
        // built afterwards.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("url", pageUrl);
        params.put("key", apiKey);
        params.put("strategy", strategy.getApiName());
        return params;
    }

}
