/*
 * Applies proxy settings to the whole JVM through the standard http and https proxy system
 * properties, and reads them back as a ProxySettings.
 */
package seo.spider.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProxySettingsProvider {

    private static final Logger logger = LogManager.getLogger(ProxySettingsProvider.class);

    private ProxySettingsProvider() {
    }

    public static void applyProxy(ProxySettings proxySettings) {
        logger.info("Setting proxy: " + proxySettings);

        // Enabled settings give HTTP and HTTPS the same host and port; disabled settings clear all
        // four properties.
        if (proxySettings.isEnabled()) {
            System.setProperty("http.proxyHost", proxySettings.getHost());
            System.setProperty("https.proxyHost", proxySettings.getHost());
            System.setProperty("http.proxyPort", Integer.toString(proxySettings.getPort()));
            System.setProperty("https.proxyPort", Integer.toString(proxySettings.getPort()));
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("https.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyPort");
        }
    }

    public static ProxySettings currentProxy() {
        // Only the HTTP properties are read: the proxy counts as enabled when a host is set, a
        // missing port reads as 3128, and a non-numeric port throws NumberFormatException.
        // Example: after an enabled applyProxy with host "p" and port 8080, this returns enabled,
        // "p" and 8080.
        return new ProxySettings(System.getProperty("http.proxyHost") != null,
                System.getProperty("http.proxyHost"),
                Integer.parseInt(System.getProperty("http.proxyPort", Integer.toString(3128))));
    }
}
