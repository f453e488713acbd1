/*
 * Checks a url against robots handling and blocks until it knows whether the url may be loaded.
 * loadUrl hands a CrawlTask to the wrapper with itself as listener, then waits on a zero-permit
 * semaphore until onAllowed or onBlocked records the outcome and releases it. Each blocked url
 * becomes a resource built by the factory, marked as blocked by robots and kept in a list. Nothing
 * here clears that list, so it grows across calls.
 */
package seo.spider.spider.browser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import seo.spider.robots.BrowserWrapper;
import seo.spider.robots.CrawlResult;
import seo.spider.robots.CrawlTask;
import seo.spider.robots.LoadListener;
import seo.spider.spider.RobotsTxtHandler;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

final class BlockingLoader implements LoadListener {
    private final List<MemorySpiderUrl> resources = new ArrayList<>();
    private final BrowserWrapper robotsHandler;
    private final Function<String, MemorySpiderUrl> resourceFactory;
    /**
     * Starts with no permits, so each acquire waits for one callback release. The release/acquire
     * pair also makes the callback's write to loaded visible to the waiting thread.
     */
    private final Semaphore semaphore = new Semaphore(0);

    private boolean loaded = false;
    private String currentUrl = "";

    BlockingLoader(BrowserWrapper robotsHandler, Function<String, MemorySpiderUrl> resourceFactory) {
        this.robotsHandler = robotsHandler;
        this.resourceFactory = resourceFactory;
    }

    final List<MemorySpiderUrl> getResources() {
        return resources;
    }

    final boolean loadUrl(String url) {
        currentUrl = url;

        // Blob urls skip the robots check and count as loaded without waiting.
        if (UrlOperations.isBlobUrl(url)) {
            loaded = true;
        } else {
            CrawlTask task = new CrawlTask(url, false, this);
            robotsHandler.handle(task);
            // Blocks until one of the listener callbacks reports the outcome.
            semaphore.acquireUninterruptibly();
        }

        return loaded;
    }

    @Override
    public void onAllowed(CrawlResult result) {
        loaded = true;

        semaphore.release();
    }

    @Override
    public void onBlocked(CrawlResult result) {
        // loadUrl sets currentUrl before handing off the task, so it names the url this result
        // belongs to.
        MemorySpiderUrl resource = resourceFactory.apply(currentUrl);
        RobotsTxtHandler.markBlockedByRobots(result, resource);
        resources.add(resource);
        loaded = false;

        semaphore.release();
    }
}
