package seo.spider.spider;

public enum ThreadSafeCookieManager$CookieChecks {
    PERFORM, SKIP
}
