/*
 * Collects connection settings with fixed defaults (POST, output enabled, form-encoded content
 * type, the build user agent, no timeouts) and applies them all to a fresh HttpURLConnection in
 * openConnection. Only the timeouts and the method can be changed, each through a setter that
 * returns the builder for chaining. openConnection only configures the connection; the caller then
 * writes the body or reads the response.
 */
package uk.co.mivotor.seospider.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import seo.spider.util.BuildInfo;

/**
 * Builder for constructing HTTP connections with shared defaults.
 */
public final class APIHTTPConnectionBuilder {
    private final String url;
    private int connectTimeout = 0; // 0 means no timeout
    private int readTimeout = 0;    // 0 means no timeout
    private boolean doOutput = true;
    private RequestMethod requestMethod = RequestMethod.POST;
    private String userAgent = BuildInfo.getUserAgent();
    private String contentType = "application/x-www-form-urlencoded";

    public APIHTTPConnectionBuilder(String url) {
        this.url = url;
    }

    public APIHTTPConnectionBuilder connectTimeout(int ms) { this.connectTimeout = ms; return this; }
    public APIHTTPConnectionBuilder readTimeout(int ms) { this.readTimeout = ms; return this; }
    public APIHTTPConnectionBuilder method(RequestMethod method) { this.requestMethod = method; return this; }

    public HttpURLConnection openConnection() throws IOException {
        // Throws MalformedURLException, an IOException, for an unparsable url. The cast assumes
        // the URL uses an HTTP-based scheme.
        HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();

        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoOutput(doOutput);
        conn.setRequestMethod(requestMethod.getMethodName());

        conn.setRequestProperty("User-Agent", userAgent);
        conn.setRequestProperty("Content-Type", contentType);

        return conn;
    }

    /**
     * Each constant holds the exact string passed to setRequestMethod.
     */
    public enum RequestMethod {
        POST("POST"),
        GET("GET");

        private final String mMethodName;

        RequestMethod(String methodName) {
            this.mMethodName = methodName;
        }

        public String getMethodName() {
            return this.mMethodName;
        }
    }
}
