/*
 * HTTP client for the Mozscape URL-metrics endpoint. fetchUrlMetrics and checkConnection each
 * build a parameter map, send a JSON array of URLs as the request body through executeRequest, and
 * have Gson parse the reply into the requested type. A failed MozResult becomes a user-facing
 * message on the returned ApiErrorHolder, and every failure, exceptions included, ends as an error
 * result rather than a throw. setCredentials must come first; without it the signer is null and
 * every request fails with that exception as its error.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;

import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.seospider.api.APIHTTPConnectionBuilder;
import uk.co.mivotor.seospider.api.ApiHttpUtils;
import uk.co.mivotor.seospider.api.MaskingLogger;

public class MozApiClient {
    /**
     * Static and replaceable through setEndpoint, so a change affects every client instance.
     */
    private static Supplier<String> endpointSupplier = () -> System.getProperty("seospider.api.moz.url", "https://lsapi.seomoz.com/linkscape/url-metrics/");
    private String accessId;
    private String secretKey;
    private RequestSigner signer;
    /**
     * The suppliers read the credential fields at log time, so credentials set later are covered
     * too.
     */
    private final MaskingLogger apiLogger = new MaskingLogger(LogManager.getLogger(RequestSigner.class),
            Arrays.asList(() -> secretKey, () -> accessId));

    public void setCredentials(String accessId, String secretKey) {
        this.accessId = accessId;
        this.secretKey = secretKey;
        // A new signer replaces the old one, so later requests are signed with the new
        // credentials.
        signer = new RequestSigner(secretKey, accessId);
    }

    public static void setEndpoint(final String endpoint) {
        endpointSupplier = () -> endpoint;
    }

    public MozUrlMetricsList fetchUrlMetrics(final List<String> urls, long cols) {
        final Map<String, String> params = newParamMap();
        // The canonical-URL bit is ORed into the caller's column mask so every row carries its
        // canonicalUrl. If the bit is already set, the mask is unchanged.
        params.put("Cols", Long.toString(cols | MozscapeMetricsItem.CANONICAL_URL.getBitFlag()));

        // The TypeToken subclass keeps the List<MozUrlMetrics> element type, which Gson needs to
        // build typed rows despite erasure.
        final Type type = new MozUrlMetricsTypeToken(this).getType();

        final MozResult<List<MozUrlMetrics>> metricsList = executeRequest(urls, params, type);

        MozUrlMetricsList mozUrlMetricList = new MozUrlMetricsList();
        if (metricsList.isSuccess()) {
            mozUrlMetricList.setRows(metricsList.getValue());
        } else {
            // Matched by substring: any message containing "429", the HTTP too-many-requests
            // status, gets a fixed rate-limit text, and all other messages pass through unchanged.
            if (metricsList.getErrorMessage().contains("429")) {
                mozUrlMetricList
                        .setErrorMessage("You have exceeded the rate limit set by Mozscape, please reduce the speed of the crawl");
            } else {
                mozUrlMetricList.setErrorMessage(metricsList.getErrorMessage());
            }
        }

        return mozUrlMetricList;
    }

    public ConnectionStatus checkConnection() {
        final Map<String, String> params = newParamMap();
        params.put("Cols", Long.toString(4L));
        params.put("Scope", "term_to_page");
        final Type type = new ConnectionStatusTypeToken(this).getType();
        final MozResult<ConnectionStatus> result = executeRequest(Arrays.asList("www.seo-crawler.example"), params,
                type);

        ConnectionStatus connectionStatus = new ConnectionStatus();

        // a 403 still means the credentials were accepted; the failure message also carries the
        // request URL, whose port, expiry or signature may hold those digits too
        if (!result.isSuccess() && !result.getErrorMessage().contains("code: 403")) {
            // A message containing 401 gets a credentials hint, and any other failure keeps its
            // raw text. Success leaves the status with no error.
            if (result.getErrorMessage().contains("401")) {
                connectionStatus.setErrorMessage("Invalid Credentials, Please check your Access ID and Secret Key");
            } else {
                connectionStatus.setErrorMessage(result.getErrorMessage());
            }
        }

        return connectionStatus;
    }

    private <T> MozResult<T> executeRequest(final List<String> urls, final Map<String, String> params,
            final Type responseType) {
        MozResult<T> result = null;

        try {
            // Signs each request anew, so every call carries a fresh expiry and signature
            // alongside the caller's parameters.
            final String paramStr = ApiHttpUtils.toQueryString(params, signer.buildQueryString());
            final String url = endpointSupplier.get() + "?" + paramStr;
            apiLogger.logDebug(() -> "Mozscape url " + url);

            /* @formatter:off */
            HttpURLConnection connection = new APIHTTPConnectionBuilder(url)
                    .connectTimeout(40_000)
                    .readTimeout(40_000)
                    .openConnection();
            // The URL list goes in the request body, not in the query string.
            final String urlsJsonArray = buildUrlsJson(urls);
            apiLogger.logDebug(() -> "urlsJsonArray=" + urlsJsonArray);
            connection.getOutputStream().write(urlsJsonArray.getBytes());

            final JsonElement jsonElem = ApiHttpUtils.parseResponse(connection, apiLogger, "Mozscape API");
            // A missing parse result becomes an explicit error, so a success always carries parsed
            // JSON.
            if (jsonElem == null) {
                result = MozResult.ofError("No data found in response");
            } else {
                final Gson gson = new Gson();
                final T responseParsed = gson.fromJson(jsonElem, responseType);
                if (responseParsed != null) {
                    result = MozResult.of(responseParsed);
                } else {
                    // When Gson yields null, the raw JSON becomes the error text, so it is
                    // reported and substring-matched like any other error.
                    result = MozResult.ofError(jsonElem.toString());
                }
            }
        } catch (Exception e) {
            result = MozResult.ofError(e.getMessage());
            apiLogger.logWarnWithCause(() -> "MozscapeAPI.executeRequest exception: " + e, e);
        }
        return result;
    }

    private Map<String, String> newParamMap() {
        return new HashMap<>();
    }

    private String buildUrlsJson(final List<String> urls) {
        final StringBuilder jsonArrayBuilder = new StringBuilder();
        jsonArrayBuilder.append("[");
        for (String url : urls) {
            jsonArrayBuilder.append("\"");
            jsonArrayBuilder.append(url);
            jsonArrayBuilder.append("\"");
            jsonArrayBuilder.append(",");
        }
        // Removes the comma after the last URL before closing the array, so "a" and "b" give
        // ["a","b"].
        jsonArrayBuilder.deleteCharAt(jsonArrayBuilder.length() - 1);
        jsonArrayBuilder.append("]");
        return jsonArrayBuilder.toString();
    }
}
