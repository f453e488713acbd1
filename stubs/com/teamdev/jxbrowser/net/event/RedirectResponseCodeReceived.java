/*
 * Stand-in for `com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.event;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.net.UrlRequest;

/** Reported when a response redirects. */
public final class RedirectResponseCodeReceived implements Event {
    private final UrlRequest urlRequest;
    private final int responseCode;
    private final String newUrl;

    public RedirectResponseCodeReceived(UrlRequest urlRequest, int responseCode, String newUrl) {
        this.urlRequest = urlRequest;
        this.responseCode = responseCode;
        this.newUrl = newUrl;
    }

    public UrlRequest urlRequest() {
        return urlRequest;
    }

    public int responseCode() {
        return responseCode;
    }

    public String newUrl() {
        return newUrl;
    }

    @Override
    public String toString() {
        return "RedirectResponseCodeReceived[" + "urlRequest=" + urlRequest + ", " + "responseCode=" + responseCode + ", " + "newUrl=" + newUrl + "]";
    }
}
