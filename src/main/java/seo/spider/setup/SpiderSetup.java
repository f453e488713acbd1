package seo.spider.setup;

import seo.spider.config.SpiderConfig;
import seo.spider.util.ProxySettingsProvider;

/**
 * Applies the app-wide settings a crawl's connections depend on when the crawl (re)starts: the
 * proxy of the system-level configuration becomes the JVM's proxy.
 */
public final class SpiderSetup {

    private SpiderSetup() {
    }

    public static void apply(SpiderConfig config) {
        ProxySettingsProvider.applyProxy(config.getSystemConfig().getProxyConfig().getProxySettings());
    }
}
