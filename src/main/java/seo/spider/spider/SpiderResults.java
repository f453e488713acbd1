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

    void queueUrls(List<String> encodedLinks, int newDepth, String encodedLinkSourceUrl, String rootUrl, int redirectCount);

    void requeueActive(MemorySpiderUrl url);

    void requeueCompleted(UrlRecord url);

    void removeLoadingResource(String url);

    void resubmitUrls(List<UrlRecord> toResubmit, SpiderEventListener listener);

    void removeUrls(List<UrlRecord> toRemove, SpiderEventListener listener);

    SpiderProgress getStats();

    void onSettingsLoaded();

    boolean isFinished();

    /**
     * @return true when the crawl still holds urls waiting or active, so it is resumed paused
     */
    default boolean isVerified() {
        return !isFinished();
    }
}
