/*
 * Stand-in for `com.teamdev.jxbrowser.net.Host` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** A host name. */
public final class Host {
    private final String value;

    public Host(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
