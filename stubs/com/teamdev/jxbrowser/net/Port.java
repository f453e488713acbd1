/*
 * Stand-in for `com.teamdev.jxbrowser.net.Port` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** A port number. */
public final class Port {
    private final int value;

    public Port(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
