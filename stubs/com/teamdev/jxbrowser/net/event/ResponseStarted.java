/*
 * Stand-in for `com.teamdev.jxbrowser.net.event.ResponseStarted` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.event;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.net.UrlRequest;

/** Reported when the first bytes of a response arrive. */
public final class ResponseStarted implements Event {
    private final UrlRequest urlRequest;
    private final int responseCode;

    public ResponseStarted(UrlRequest urlRequest, int responseCode) {
        this.urlRequest = urlRequest;
        this.responseCode = responseCode;
    }

    public UrlRequest urlRequest() {
        return urlRequest;
    }

    public int responseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "ResponseStarted[" + "urlRequest=" + urlRequest + ", " + "responseCode=" + responseCode + "]";
    }
}
