/*
 * Stand-in for `com.teamdev.jxbrowser.net.proxy.CustomProxyConfig` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.proxy;

/** A proxy given by rules such as "http=host:port;https=host:port". */
public final class CustomProxyConfig implements ProxyConfig {
    private final String proxyRules;

    private CustomProxyConfig(String proxyRules) {
        this.proxyRules = proxyRules;
    }

    public static CustomProxyConfig newInstance(String proxyRules) {
        return new CustomProxyConfig(proxyRules);
    }

    public String proxyRules() {
        return proxyRules;
    }

    @Override
    public String toString() {
        return "CustomProxyConfig[" + proxyRules + "]";
    }
}
