package seo.spider.spider;

/**
 * A request, made while the crawl could not answer it, to load a resource a rendered page needs;
 * it is answered when the crawl resumes.
 */
public final class PendingResourceLoad {
    private final String key;
    private final ResourceLoadListener listener;

    public PendingResourceLoad(String key, ResourceLoadListener listener) {
        this.key = key;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public ResourceLoadListener getListener() {
        return listener;
    }
}
