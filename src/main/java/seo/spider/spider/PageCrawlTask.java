package seo.spider.spider;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.robots.CrawlResult;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Crawls one url once robots.txt has answered: an allowed url is fetched and read, and the links
 * and redirects the configuration follows go into the page result; a blocked one is reported
 * unfetched. Runs on a worker thread, which is listed among the spider's active threads while
 * it works.
 */
class PageCrawlTask implements CrawlEventHandler {
    private static final Logger logger = LogManager.getLogger(PageCrawlTask.class);

    private final SiteUrlMatcher matcher;
    private final CrawlContext crawlContext;
    private final ResultsManager resultsManager;
    private final MemorySpiderUrl url;
    private final ResultListener resultListener;
    private final SpiderDelegate spiderDelegate;
    private final Set<Thread> activeThreads;

    PageCrawlTask(SiteUrlMatcher matcher, CrawlContext crawlContext, ResultsManager resultsManager, MemorySpiderUrl url,
            ResultListener resultListener, SpiderDelegate spiderDelegate, Set<Thread> activeThreads) {
        this.matcher = matcher;
        this.crawlContext = crawlContext;
        this.resultsManager = resultsManager;
        this.url = url;
        this.resultListener = resultListener;
        this.spiderDelegate = spiderDelegate;
        this.activeThreads = activeThreads;
    }

    @Override
    public void onTaskComplete(CrawlResult robotsAnswer) {
        Thread current = Thread.currentThread();
        activeThreads.add(current);
        seo.spider.spider.CrawlResult pageResult = new seo.spider.spider.CrawlResult();
        try {
            StartCrawlRequest request = crawlContext.getCrawlRequest();
            url.setInternal(matcher.isKnownUrl(url.getEncodedUrl()));
            new PageFetcher(url, request.getSpiderConfig(), matcher, request.getHstsContext(), request.getSitemapHints(), pageResult)
                    .fetch();
            // The links of the page the configuration follows go to the queue with the page result
            new LinkFollower(request.getSpiderConfig(), matcher)
                    .followLinks(url, pageResult.getLinksToSpider(), pageResult.getRedirectLinksToSpider());
        } catch (RuntimeException e) {
            logger.error(() -> "Failed to crawl " + url.getEncodedUrl() + ": " + e, e);
            url.setResponseMessage(String.valueOf(e.getMessage()));
        } finally {
            activeThreads.remove(current);
        }
        resultListener.onSpideredUrl(url, robotsAnswer, pageResult);
    }

    @Override
    public void onTaskSkipped(CrawlResult robotsAnswer) {
        // a url the robots.txt blocks is still internal or external, as the tabs show it
        url.setInternal(matcher.isKnownUrl(url.getEncodedUrl()));
        resultListener.onUrlNotSpidered(url, robotsAnswer);
    }

    @Override
    public String toString() {
        return "PageCrawlTask [url=" + url.getEncodedUrl() + "]";
    }
}
