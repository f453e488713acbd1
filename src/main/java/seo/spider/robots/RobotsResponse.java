/*
 * What a robots.txt request returned: the HTTP status (0 when no response came), the status or
 * failure message, the final URL and the body (empty unless the fetch succeeded).
 */
package seo.spider.robots;

import java.net.URL;

public class RobotsResponse {
    private final int statusCode;
    private final String statusMessage;
    private final URL url;
    private final String content;

    public RobotsResponse(int statusCode, String statusMessage, URL url, String content) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.url = url;
        this.content = content == null ? "" : content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public URL getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RobotsResponse [mStatusCode=" + statusCode + ", mStatusMessage=" + statusMessage + ", mUrl=" + url + "]";
    }
}
