package seo.spider.auth;

/**
 * The page whose server (or proxy) asks for credentials: its address and host.
 */
public class WebPageInfo {
    private final String url;
    private final String host;

    public WebPageInfo(String url, String host) {
        this.url = url;
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "WebPageInfo [url=" + url + ", host=" + host + "]";
    }
}
