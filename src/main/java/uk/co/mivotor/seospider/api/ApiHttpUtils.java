/*
 * Reads an HTTP response body fully into memory, can log it both raw and parsed, and parses it
 * with one shared Gson into a JsonElement. It also builds URL query strings from maps.
 * IOExceptions are rethrown unchanged even though parseResponse declares none.
 */
package uk.co.mivotor.seospider.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

/**
 * Helpers for reading API responses and building query strings.
 */
public final class ApiHttpUtils {
    private static final Gson gson = new Gson();

    public static JsonElement parseResponse(HttpURLConnection connection, MaskingLogger logger, String apiPrefix) {
        try {
            // A null prefix becomes "API" in the log messages.
            String prefix = Objects.requireNonNullElse(apiPrefix, "API");
            // The body is buffered once so that the same bytes can be logged and parsed. Both the
            // log text and the parser decode them with the platform default charset.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (is) {
                is.transferTo(bos);
            }
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bos.toByteArray()));

            if (logger != null) {
                logger.logDebug(() -> prefix + " plain response: " + new String(bos.toByteArray()));
            }

            JsonElement response = gson.fromJson(reader, JsonElement.class);

            if (logger != null) {
                logger.logDebug(() -> prefix + " JSON response: " + response);
            }

            return response;
        } catch (IOException e) {
            // The IOException itself propagates unwrapped. sneakyThrow never returns; the throw
            // keyword only gives this path an exit.
            throw ApiHttpUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    public static String toQueryString(Map<String, String> params) {
        return toQueryString(params, null);
    }

    /**
     * Each pair is written as "key=encodedValue&", with the key left unencoded, in the map's
     * iteration order. For example, {a:"x y", b:"1"} gives "a=x+y&b=1". With the suffix "s" it
     * gives "a=x+y&b=1&s", because the suffix follows the last '&'. An empty map with no suffix
     * gives "".
     */
    public static String toQueryString(Map<String, String> params, String customSuffix) {
        StringBuilder queryStringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            queryStringBuilder.append(entry.getKey())
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8))
                    .append("&");
        }

        if (customSuffix != null) {
            queryStringBuilder.append(customSuffix);
            return queryStringBuilder.toString();
        } else if (queryStringBuilder.length() == 0) {
            return "";
        } else {
            // Drops the trailing '&' left by the loop.
            return queryStringBuilder.substring(0, queryStringBuilder.length() - 1).toString();
        }
    }

    // Rethrows the checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
