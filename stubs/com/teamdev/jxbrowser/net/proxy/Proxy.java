/*
 * Stand-in for `com.teamdev.jxbrowser.net.proxy.Proxy` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.proxy;

import java.util.Optional;

/** The proxy settings of an engine. */
public final class Proxy {
    private volatile ProxyConfig config;

    public void config(ProxyConfig config) {
        this.config = config;
    }

    public Optional<ProxyConfig> config() {
        return Optional.ofNullable(config);
    }
}
