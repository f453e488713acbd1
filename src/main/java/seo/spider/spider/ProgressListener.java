package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface ProgressListener
{
    void onProgress(Progress progress);

    void onNamedProgress(String name, Progress progress);

    void onMessage(String messageId, String message);

    void onStatus(String status);

    // Notifications of the running crawl; a listener that does not follow the crawl ignores them.

    default void onPause() {
    }

    default void onPerformance(SpiderPerformance performance) {
    }

    default void onCrawlComplete() {
    }

    default void notifyLowMemory() {
    }

    default void notifyDiskLow() {
    }

    default void notifyStorageFull() {
    }
}
