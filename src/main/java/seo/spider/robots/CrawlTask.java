package seo.spider.robots;

/**
 * One robots.txt question: the encoded URL to check, whether HostRobots should use
 * UrlUtils.forceEscapedFragment on it, and the listener that gets the answer. Its fields are
 * final, so a query can wait in a queue while its host's file downloads.
 */
public class CrawlTask {
    private final String encodedUrl;
    private final boolean forceUglyUrl;
    private final LoadListener callback;

    public CrawlTask(String pEncodedUrl, boolean pForceUglyUrl, LoadListener pCallback) {
        encodedUrl = pEncodedUrl;
        forceUglyUrl = pForceUglyUrl;
        callback = pCallback;
    }

    public String getEncodedUrl() {
        return encodedUrl;
    }

    public boolean isForceUglyUrl() {
        return forceUglyUrl;
    }

    public LoadListener getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "RobotsFileQuery [mEncodedUrl=" + encodedUrl + ", mForceUglyUrl=" + forceUglyUrl + "]";
    }
}
