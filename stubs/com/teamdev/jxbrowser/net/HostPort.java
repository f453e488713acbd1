/*
 * Stand-in for `com.teamdev.jxbrowser.net.HostPort` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** A host and port. */
public final class HostPort {
    private final Host host;
    private final Port port;

    public HostPort(Host host, Port port) {
        this.host = host;
        this.port = port;
    }

    public Host host() {
        return host;
    }

    public Port port() {
        return port;
    }
}
