package seo.spider.auth;

/**
 * Who asks for credentials: the site being crawled or the proxy in between.
 */
public enum AuthRequester {
    SERVER,
    PROXY
}
