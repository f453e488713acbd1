package seo.spider.auth;

import seo.spider.config.SpiderConfig;

/**
 * Keeps the crawl's authenticator out of the way while an API connection is tested, so the
 * user is not prompted for the API's own challenges, and puts it back afterwards.
 */
public final class AuthManager {

    private AuthManager() {
    }

    public static void beginConnect() {
        SeoAuthenticator.reset();
    }

    public static void endConnect(SpiderConfig config) {
        SeoAuthenticator.install(config);
    }
}
