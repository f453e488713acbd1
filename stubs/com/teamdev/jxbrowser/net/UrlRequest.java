/*
 * Stand-in for `com.teamdev.jxbrowser.net.UrlRequest` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** A request the browser makes. */
public final class UrlRequest {
    private final String url;
    private final String method;
    private final ResourceType resourceType;

    public UrlRequest(String url, String method, ResourceType resourceType) {
        this.url = url;
        this.method = method;
        this.resourceType = resourceType;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public ResourceType resourceType() {
        return resourceType;
    }

    @Override
    public String toString() {
        return "UrlRequest[" + method + " " + url + " " + resourceType + "]";
    }
}
