/*
 * Sends Majestic API commands as query strings and turns the JSON reply into response objects
 * through Gson. Each public method builds a parameter map from the private key and the current
 * access token, adds a cmd and its arguments, and passes the map to executeRequest. Only
 * getSubscriptionInfo stores the access token, so that call must come before the others; otherwise
 * they carry whatever token was set last, which starts as null. Failures do not escape as
 * exceptions but come back as a response object carrying an error message.
 */
package uk.co.mivotor.seospider.api.majestic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;

import uk.co.mivotor.seospider.api.APIHTTPConnectionBuilder;
import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.ApiHttpUtils;
import uk.co.mivotor.seospider.api.EmptyStringToNullIntegerDeserialiser;
import uk.co.mivotor.seospider.api.MaskingLogger;
import uk.co.mivotor.seospider.api.majestic.response.MajesticAnchorText;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfo;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;

public class MajesticClient {

    /**
     * Static, so setBaseUrl changes the endpoint for every client instance in the process.
     */
    private static Supplier<String> baseUrl = () -> System.getProperty("seospider.api.majestic.url", "https://api.majestic" + ".com/api/json");

    private final String privateKey;

    /**
     * Long fields are read through EmptyStringToNullIntegerDeserialiser instead of Gson's default
     * conversion.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(
            Long.class, new EmptyStringToNullIntegerDeserialiser()).create();
    /**
     * Set by getSubscriptionInfo and read by every later request. The masking logger's supplier
     * reads this field when it logs, so a token set after construction is still masked.
     */
    private String accessToken;

    private final MaskingLogger requester;

    public MajesticClient(final String privateKey) {
        this.privateKey = privateKey;
        // The key and token are masked in anything logged through the requester
        this.requester = new MaskingLogger(
                LogManager.getLogger(MajesticClient.class),
                Arrays.asList(() -> this.privateKey, () -> accessToken)
        );
    }

    public static void setBaseUrl(String url) {
        baseUrl = () -> url;
    }

    public MajesticSubscriptionInfo getSubscriptionInfo(String accessToken) {
        this.accessToken = accessToken;
        Map<String, String> params = buildAuthParams();
        params.put("cmd", "GetSubscriptionInfo");
        return executeRequest(params, MajesticSubscriptionInfo.class);
    }

    public MajesticIndexItemInfo getIndexItemInfo(List<String> items,
            String dataSource) {
        Map<String, String> params = buildAuthParams();
        params.put("cmd", "GetIndexItemInfo");
        // Items are numbered from zero: for three items the map gets items=3 and item0, item1,
        // item2. MajesticIndexItemInfoTask maps each reply row back to its item by that number.
        params.put("items", Integer.toString(items.size()));
        for (int i = 0; i < items.size(); i++) {
            params.put("item" + i, items.get(i));
        }
        params.put("datasource", dataSource);
        // Asks for five topics per item.
        params.put("DesiredTopics", Integer.toString(MajesticIndexItemInfo.TOPICAL_TRUST_FLOW_COUNT));
        return executeRequest(params, MajesticIndexItemInfo.class);
    }

    public MajesticAnchorText getAnchorText(String item, String dataSource) {
        Map<String, String> params = buildAuthParams();
        params.put("cmd", "GetAnchorText");
        params.put("item", item);
        params.put("datasource", dataSource);
        return executeRequest(params, MajesticAnchorText.class);
    }

    /**
     * Builds the URL, opens the connection with a 5000 connect timeout and a 5000 read timeout,
     * and parses the body. A null parse, or a Gson result of null, becomes an error response; in
     * the second case the raw JSON becomes the message. Any Exception is logged and becomes an
     * error response holding the exception's class name and message.
     */
    private <T extends ApiErrorHolder> T executeRequest(Map<String, String> params, Class<T> clazz) {
        T response;
        try {
            String url = baseUrl.get() + "?" + ApiHttpUtils.toQueryString(params);
            requester.logDebug(() -> "MajesticAPI url " + url);
            APIHTTPConnectionBuilder builder = new APIHTTPConnectionBuilder(url).connectTimeout(5_000).readTimeout(5_000);
            JsonElement parsed = ApiHttpUtils.parseResponse(builder.openConnection(), requester, "Majestic API");
            if (parsed == null) {
                response = newErrorResponse(clazz, "No data found in response");
            } else {
                response = gson.fromJson(parsed, clazz);
                if (response == null) {
                    response = newErrorResponse(clazz, parsed.toString());
                }
            }
        } catch (Exception e) {
            requester.logErrorWithCause(() -> "MajesticAPI.executeRequest error " + e, e);
            String msg = e.getClass().getName() + ": " + e.getLocalizedMessage();
            response = newErrorResponse(clazz, msg);
        }
        return response;
    }

    private <T extends ApiErrorHolder> T newErrorResponse(Class<T> clazz, String msg) {
        T response;
        response = newInstance3(clazz);
        response.setErrorMessage(msg);
        return response;
    }

    private Map<String, String> buildAuthParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("accesstoken", accessToken);
        params.put("privatekey", privateKey);
        return params;
    }

    /**
     * Needs a declared no-argument constructor that reflection can call. Without one it throws an
     * AssertionError, which is not an Exception and so escapes the catch in executeRequest.
     */
    private <T> T newInstance3(Class<T> clazz) {
        T instance;
        try {
            instance = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            requester.logFatalWithCause(() -> "Failed to create new instance, " + e, e);
            throw new AssertionError(e);
        }
        return instance;
    }
}
