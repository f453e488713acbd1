/*
 * Stand-in for `com.teamdev.jxbrowser.net.MimeType` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** A MIME type as reported with response bytes. */
public final class MimeType {
    private final String value;

    public MimeType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
