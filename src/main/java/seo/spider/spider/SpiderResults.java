package seo.spider.spider;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * The run state of one crawl: the urls waiting, active and done. {@link QueueManager} holds it;
 * {@link RunState}, {@link CrawlQueue} and {@link Crawler} are the names other parts know it by.
 */
public interface SpiderResults extends QueueSource {

    /** Restores the (empty) run state of a crawl whose urls are then loaded from storage. */
    static SpiderResults restore(SpiderConfig config, ResultsContext results) {
        return QueueManager.restore(config, results);
    }

    Map<String, UrlRecord> getDoneUrls();

    void refreshDepthStats();

    void loadEncodedUrls(RateLimitedMessageForwarder<Progress> forwarder);

    /** Writes the run state to a crawl file; QueueManager.load reads it back. */
    void save(java.io.ObjectOutputStream output, RateLimitedMessageForwarder<Progress> forwarder, uk.co.mivotor.utils.functional.WasCancelledChecker cancel);

    void queueUrls(List<String> encodedLinks, int newDepth, String encodedLinkSourceUrl, String rootUrl, int redirectCount);

    void requeueActive(MemorySpiderUrl url);

    void requeueCompleted(UrlRecord url);

    void removeLoadingResource(String url);

    void resubmitUrls(List<UrlRecord> toResubmit, SpiderEventListener listener);

    void removeUrls(List<UrlRecord> toRemove, SpiderEventListener listener);

    SpiderProgress getStats();

    void onSettingsLoaded();

    void onSettingsChanged();

    void logActiveUrls();

    boolean isFinished();

    boolean hasWaiting();

    CrawlQueueItem popNext();

    int activeCount();

    int doneCount();

    boolean tryAddLoading(String url);

    boolean isLimitReached();

    UrlRecord completeUrl(MemorySpiderUrl completeUrl);

    boolean resourceDone(MemorySpiderUrl resource);

    void queueFromCompleted(UrlRecord oldUrl, String encodedUrl, int newDepth, int redirectCount);

    // The same operations under the names the active crawl state uses.

    default void addUrls(List<String> encodedLinks, int newDepth, String encodedLinkSourceUrl, String rootUrl, int redirectCount) {
        queueUrls(encodedLinks, newDepth, encodedLinkSourceUrl, rootUrl, redirectCount);
    }

    default boolean hasNext() {
        return hasWaiting();
    }

    default CrawlQueueItem next() {
        return popNext();
    }

    default int getActive() {
        return activeCount();
    }

    default int getCount() {
        return doneCount();
    }

    default SpiderProgress getStatus() {
        return getStats();
    }

    default boolean isFull() {
        return isLimitReached();
    }

    default void addResource(UrlRecord page, String encodedUrl, int depth, int redirectCount) {
        queueFromCompleted(page, encodedUrl, depth, redirectCount);
    }
}
