/*
 * Stand-in for `com.teamdev.jxbrowser.net.event.ResponseBytesReceived` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.event;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.net.MimeType;
import com.teamdev.jxbrowser.net.UrlRequest;

import java.util.Optional;

/** Reported for each part of a response body. */
public final class ResponseBytesReceived implements Event {
    private final UrlRequest urlRequest;
    private final byte[] data;
    private final Optional<MimeType> mimeType;
    private final Optional<String> charset;

    public ResponseBytesReceived(UrlRequest urlRequest, byte[] data, Optional<MimeType> mimeType, Optional<String> charset) {
        this.urlRequest = urlRequest;
        this.data = data;
        this.mimeType = mimeType;
        this.charset = charset;
    }

    public UrlRequest urlRequest() {
        return urlRequest;
    }

    public byte[] data() {
        return data;
    }

    public Optional<MimeType> mimeType() {
        return mimeType;
    }

    public Optional<String> charset() {
        return charset;
    }

    @Override
    public String toString() {
        return "ResponseBytesReceived[" + "urlRequest=" + urlRequest + ", " + "mimeType=" + mimeType + ", " + "charset=" + charset + "]";
    }
}
