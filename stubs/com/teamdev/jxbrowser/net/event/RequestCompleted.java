/*
 * Stand-in for `com.teamdev.jxbrowser.net.event.RequestCompleted` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.event;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.net.NetError;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestStatus;

/** Reported when a request ends. */
public final class RequestCompleted implements Event {
    private final UrlRequest urlRequest;
    private final UrlRequestStatus status;
    private final NetError errorCode;
    private final int responseCode;

    public RequestCompleted(UrlRequest urlRequest, UrlRequestStatus status, NetError errorCode, int responseCode) {
        this.urlRequest = urlRequest;
        this.status = status;
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    public UrlRequest urlRequest() {
        return urlRequest;
    }

    public UrlRequestStatus status() {
        return status;
    }

    public NetError errorCode() {
        return errorCode;
    }

    public int responseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "RequestCompleted[" + "urlRequest=" + urlRequest + ", " + "status=" + status + ", " + "errorCode=" + errorCode + ", " + "responseCode=" + responseCode + "]";
    }
}
