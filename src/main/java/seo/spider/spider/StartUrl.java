package seo.spider.spider;

/**
 * A url the crawl starts from, with the root url that scopes it (which urls count as internal).
 * A start url is its own root; a configured sitemap is scoped by its protocol and domain.
 * Start urls are kept sorted and unique by {@link #key}, the url itself (see {@link KeyComparator}).
 */
final class StartUrl {
    final String key;
    private final String rootUrl;

    StartUrl(String url) {
        this(url, url);
    }

    StartUrl(String url, String rootUrl) {
        this.key = url;
        this.rootUrl = rootUrl;
    }

    String getUrl() {
        return key;
    }

    String getRootUrl() {
        return rootUrl;
    }

    @Override
    public String toString() {
        return "StartUrl [url=" + key + ", rootUrl=" + rootUrl + "]";
    }
}
