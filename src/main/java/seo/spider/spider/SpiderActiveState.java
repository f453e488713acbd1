/*
 * Drives a running crawl. It pulls queued URLs into crawl tasks up to a thread cap and a rate
 * limit, and takes back each finished or blocked URL. It records that URL and queues the links,
 * redirects, resources and robots.txt sitemaps it yields, then moves to the idle or analysis state
 * once the results report the crawl finished. enter sets up cookies, monitors and the 500 ms
 * status timer, and exit stops them; the context calls both around each state change. Every result
 * callback and timer tick ends by refilling the queue and checking completion, so dispatch and
 * completion advance only when one of these events arrives.
 */
package seo.spider.spider;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CookieStorageMode;
import seo.spider.config.CrawlerMode;
import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderPerformanceConfig;
import seo.spider.io.UrlListItem;
import seo.spider.robots.CrawlResult;
import seo.spider.robots.CrawlTask;
import seo.spider.results.SeoElementProcessor;
import seo.spider.results.UnprocessableReason;
import seo.spider.setup.SpiderSetup;
import seo.spider.time.StopWatchResult;
import seo.spider.url.UrlUtils;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.disk.DiskUsageEvent;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.storage.StorageStrategy;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.MemUsage;
import uk.co.mivotor.utils.utils.NumberFormat;

public class SpiderActiveState extends SpiderState {
    private static final Logger LOG = LogManager.getLogger(SpiderActiveState.class.getName());

    private static final AtomicBoolean memoryLimitReached = new AtomicBoolean(false);
    private static volatile int activeCrawlerCount = 0;

    /**
     * Cap on URLs in flight, fixed at construction; fillCrawlQueue stops dispatching while the
     * results report this many active.
     */
    private final long maxThreads;
    private final CrawlContext crawlContext;
    /**
     * Keeps the storage-full notice to one per state instance; a newly created active state starts
     * again at false.
     */
    private boolean storageFullNotified = false;
    /**
     * Latest events, kept only for log lines; they are null until the first event arrives and are
     * then printed as null.
     */
    private MemoryUsageEvent lastMemoryUsage;
    private DiskUsageEvent lastDiskUsage;
    /**
     * Daemon timer, so it cannot keep the JVM alive; once exit cancels it, any further schedule
     * call throws IllegalStateException, so scheduleStatusTimer must not run after exit.
     */
    private final Timer statusTimer = new Timer(true);

    public SpiderActiveState(SpiderContext context, CrawlContext crawlContext) {
        super(context, "SpiderActiveState", MemoryMonitoringStatus.ENABLED);
        this.maxThreads = calculateMaxThreads(crawlContext);
        this.crawlContext = crawlContext;
    }

    /**
     * Stops the API sources before switching to PausedState; changeState runs this state's exit,
     * which cancels the timer and pauses the monitor, before the listener hears onPaused.
     */
    @Override
    public void pause() {
        List<UrlListItem> contexts = crawlContext.getCrawlRequest().getSiteUrls();
        SpiderProgress status = crawlContext.getResults().getStatus();
        LOG.info(() -> "Pausing the spider of " + this.describeUrls(contexts) + " status " + status + ". PerformanceMonitor: " + crawlContext.getMonitor());
        dumpThreadStacks();
        this.context.getApiManager().pauseAll();
        context.changeState(new PausedState(context, crawlContext));
        context.getListener().onPaused();
    }

    @Override
    public void respiderUrl(UrlSelectionData urls) {
        this.removeUrlsForRespider(this.crawlContext, urls.getUrls());
    }

    @Override
    public void queueUrls(List<String> urls) {
        this.loadUrlsFromStrings(this.crawlContext, urls);
    }

    @Override
    public void removeUrl(UrlSelectionData urls) {
        this.removeUrls(this.crawlContext, urls.getUrls());
    }

    /**
     * Order matters: the config and cookie handler are applied before fillCrawlQueue sends the
     * first request, and the monitor is started before that method records samples.
     * checkCrawlCompletion can already switch state when nothing is queued, yet the save on the
     * last line still runs afterwards.
     */
    @Override
    public void enter() {
        SpiderSetup.apply(crawlContext.getCrawlRequest().getSpiderConfig());
        this.configureCookies();
        this.sendSpiderProgress(crawlContext);
        crawlContext.getMonitor().start();
        scheduleStatusTimer();
        this.startDiskMonitorIfDatabase();
        this.fillCrawlQueue();
        this.checkCrawlCompletion();
        context.getResultsManager().getStorageInstance().save(crawlContext);
    }

    @Override
    public void exit() {
        // Cancelling stops further status ticks; another active state has its own timer.
        statusTimer.cancel();
        crawlContext.getMonitor().pause();
        this.stopDiskMonitorIfDatabase();
        context.getResultsManager().getStorageInstance().compact();
    }

    /**
     * Called on each status timer tick. Performance is sent only while the crawl is unfinished,
     * but the timer is always re-armed and the queue refilled: when the rate limit held dispatch
     * back, this tick is what restarts it even if no URL completes.
     */
    @Override
    public void sendPerformanceUpdate() {
        if (!crawlContext.getResults().isFinished()) {
            SpiderPerformance performance = crawlContext.getMonitor().updatePerformance();
            context.getProgressListener().onPerformance(performance);
        }

        scheduleStatusTimer();

        this.fillCrawlQueue();
        this.checkCrawlCompletion();
    }

    @Override
    public void canLoadResource(String url, ResourceLoadListener listener) {
        LOG.debug(() -> "canLoadResource url=" + url);
        // The results decide whether this resource URL may be loaded; the answer goes back through
        // the listener rather than as a return value.
        boolean canLoad = crawlContext
                .getResults()
                .tryAddLoading(url);
        listener.canLoadResource(canLoad);
    }

    @Override
    public void onSpideredUrl(MemorySpiderUrl spiderUrl, CrawlResult robotsResult, seo.spider.spider.CrawlResult crawlResult) {
        if (crawlContext.getResults().getDoneUrls().size() + 1 == SpiderActiveState.activeCrawlerCount)
            memoryLimitReached.set(true);

        LOG.debug(() -> "spideredUrl: " + spiderUrl.getEncodedUrl() + ", result: " + crawlResult);

        // A disallowed robots result only marks the URL; the page is still handled by the branches
        // below.
        if (!robotsResult.isAllowed()) {
            spiderUrl.setBlockedByRobotsTxt(true);
            spiderUrl.setMatchedRobotsTxtLine("Line:" + robotsResult.getLineNumber() + " " + robotsResult.getLine());
        }

        // Three outcomes. A 5xx within the retry allowance is completed and requeued. An AJAX-mode
        // page that qualifies is completed and requeued in escaped form. Anything else is recorded
        // with its links. Requeued pages add no links.
        if (this.shouldRetryResponse(spiderUrl)) {
            LOG.info(() -> "Received response code " + spiderUrl.getStatusCode() + " for '" + spiderUrl.getEncodedUrl() +
                    "' performing retry " + spiderUrl.getCrawlCount() + " of " + crawlContext.getCrawlRequest().getSpiderConfig().getCrawlConfig().getMax5xxRetries());
            UrlRecord record = crawlContext.getResults().completeUrl(spiderUrl);
            crawlContext.getResults().requeueCompleted(record);
        } else if (crawlContext.getCrawlRequest().getSpiderConfig().getCrawlConfig().getCrawlerMode() == CrawlerMode.AJAX && this.shouldRetryAjaxCrawl(spiderUrl)) {
            LOG.info(() -> "Crawling " + spiderUrl.getEncodedUrl() + " again in escaped form");
            // Set before requeueing, so shouldRetryAjaxCrawl refuses a second escaped retry of the
            // same page.
            spiderUrl.setCrawlInEscapedFragmentForm(true);
            UrlRecord record = crawlContext.getResults().completeUrl(spiderUrl);
            crawlContext.getResults().requeueCompleted(record);
        } else {
            // Links found in a followable sitemap get Integer.MAX_VALUE as their depth; all other
            // outputs get the page depth after DepthUtil.increment.
            int outputDepth = RobotsTxtHandler.isFollowableSitemap(spiderUrl) ? Integer.MAX_VALUE : DepthUtil.increment(spiderUrl.getDepth());

            // a redirect target carries one redirect more than its source, a followed link none
            crawlContext.getResults().addUrls(
                    crawlResult.getRedirectLinksToSpider(),
                    outputDepth,
                    spiderUrl.getEncodedUrl(),
                    spiderUrl.getDisplayUrl(),
                    spiderUrl.getRedirectCount() + 1);
            // Plain links restart at redirect count 0, while for a page reached after 2 redirects
            // its redirect target above gets 3.
            crawlContext.getResults().addUrls(
                    crawlResult.getLinksToSpider(),
                    outputDepth,
                    spiderUrl.getEncodedUrl(),
                    spiderUrl.getDisplayUrl(),
                    0);
            // Hreflang data from a sitemap is applied as updates to the stored URLs; otherwise the
            // page's own stored entry is refreshed.
            if (!crawlResult.getSitemapHreflangData().isEmpty())
                context.getResultsManager().applyUpdates(crawlResult.getSitemapHreflangData());
            else
                context.getResultsManager().refreshUrl(spiderUrl);

            // Completing turns the crawled URL into its stored record; the language errors and
            // linked resources below are attached to that record.
            UrlRecord record = crawlContext.getResults().completeUrl(spiderUrl);
            LanguageErrorStore.saveCollection(record, crawlResult.getLanguageErrorCollection());
            this.storeLinkedUrls(record, crawlResult.getResourceData().getResources());

            final UnprocessableReason reason = SeoElementProcessor.getUnprocessableReason(record);
            // Only records that SeoElementProcessor finds processable are reported to the API
            // sources.
            if (reason == UnprocessableReason.NONE) {
                addUrlRecord(record);
                }

            // Resources to render follow at the same depth as the page's links and carry the
            // record's redirect count.
            crawlResult.getResourcesToRender().forEach(
                    r -> crawlContext.getResults().addResource(
                            record,
                            r,
                            outputDepth,
                            record.getRedirectCount()));
        }

        // Runs for retries too, so sitemaps listed in a robots result are queued whatever the
        // page's outcome.
        this.queueSitemapsFromRobots(spiderUrl, robotsResult);

        if (crawlContext.getResults().isFull() && !this.storageFullNotified) {
            this.notifyStorageFull();
            this.storageFullNotified = true;
        }

        // Each finished URL frees a slot, so the queue is refilled here; the completion check
        // after it catches the last URL.
        this.sendSpiderProgress(crawlContext);
        this.fillCrawlQueue();
        this.checkCrawlCompletion();
        this.logCrawlProgress();
    }

    @Override
    public void onUrlNotSpidered(MemorySpiderUrl spiderUrl, CrawlResult robotsResult) {
        // Blocked URLs are recorded without any of their links, redirects or resources being
        // queued.
        RobotsTxtHandler.markBlockedByRobots(robotsResult, spiderUrl);
        UrlRecord record = crawlContext.getResults().completeUrl(spiderUrl);
        this.queueSitemapsFromRobots(spiderUrl, robotsResult);
        context.getResultsManager().processUrl(record);
        this.sendSpiderProgress(crawlContext);
        this.fillCrawlQueue();
        this.checkCrawlCompletion();
        this.logCrawlProgress();
    }

    @Override
    public void onMemoryUsage(MemoryUsageEvent event) {
        this.lastMemoryUsage = event;
        StorageStrategy storage = context.getResultsManager().getStorageInstance();

        // The storage strategy judges the limit; every event above it sends another low-memory
        // notice, with no once-only flag as for storage full.
        if (storage.isAboveSafeLimit(event)) {
            this.context.getProgressListener().notifyLowMemory();
            LOG.info(() -> "Sending low memory indication " + storage.describeMemoryUsage(event));
        }
    }

    @Override
    public void onDiskUsage(DiskUsageEvent event) {
        this.lastDiskUsage = event;

        // A low-disk notice is sent on each event that passes the check; the log quotes
        // lowDiskThreshold, 5 GB.
        if (isDiskSpaceLow(event)) {
            this.context.getProgressListener().notifyDiskLow();
            LOG.info(() -> "Disk usage: " + event + ". Less than " +
                    DigitalStorageConversions.getDisplaySize(StorageThresholds.lowDiskThreshold) + " left, sending high disk usage indication");
        }
    }

    private void storeLinkedUrls(UrlRecord baseUrl, List<MemorySpiderUrl> links) {
        // The page record is processed first, then each linked resource that the results report
        // done is completed and processed in turn; links not yet done are skipped here.
        context.getResultsManager().processUrl(baseUrl);
        for (MemorySpiderUrl link : links) {
            if (crawlContext.getResults().resourceDone(link)) {
                UrlRecord linkedUrl = crawlContext.getResults().completeUrl(link);
                context.getResultsManager().processUrl(linkedUrl);
            }
        }
    }

    private void addUrlRecord(UrlRecord record) {
        context.getApiManager().onPageAdded(record);
    }

    private void configureCookies() {
        SpiderConfig config = crawlContext.getCrawlRequest().getSpiderConfig();
        CookieManager manager = null;

        // no configuration holds cookies of its own: the crawl keeps the cookies it receives when told to
        if (config.getCrawlConfig().getCookieStorage() == CookieStorageMode.PERSISTENT) {
            manager = crawlContext.getCrawlRequest().getCookieManager();
        }

        // setDefault acts on the whole JVM: passing null removes the default cookie handler for
        // every crawl in this process unless storage is PERSISTENT.
        CookieHandler.setDefault(manager);
    }

    private void logCrawlProgress() {
        // Logs once per 1000 counted URLs while unfinished, for example at counts 1000, 2000 and
        // 3000; a count of 0 also qualifies.
        if (crawlContext.getResults().getCount() % 1000 == 0 && !crawlContext.getResults().isFinished()) {
            SpiderProgress status = crawlContext.getResults().getStatus();
            SpiderPerformance performance = crawlContext.getMonitor().updatePerformance();
            StopWatchResult result = crawlContext.getMonitor().getAverageResult();
            StorageStrategy storage = context.getResultsManager().getStorageInstance();
            storage.update(status);
            // Divides the remaining URLs by the average rate and truncates to whole seconds before
            // scaling to ms: 2000 left at 30 URLs/s gives 66.67, cast to 66, so 66000 ms.
            long crawledInMS = (long) ((status.getTotal() - crawlContext.getResults().getCount()) / performance.getAverageUrlsPerSecond()) * 1000L;
            StopWatchResult estimatedLength = new StopWatchResult(crawledInMS);
            String crawlUpdate = "";
            crawlUpdate += "Crawl update: " + status + " ";
            crawlUpdate += performance + " in " + result + ". ";
            crawlUpdate += "Estimated time remaining " + estimatedLength + ". ";
            crawlUpdate += "Storage Mode: " + storage.getStorageMode() + ". ";

            // Disk figures are added only when results are stored in the database; lastDiskUsage
            // may still be null before the first disk event.
            if (storage.getStorageMode() == CrawlerStorageMode.DB)
                crawlUpdate += lastDiskUsage +
                        ", configured to leave " + DigitalStorageConversions.getDisplaySize(StorageThresholds.lowDiskThreshold) + " free. ";

            crawlUpdate += "Storage Stats: " + storage.describeMemoryUsage(lastMemoryUsage) + ". ";
            LOG.info(crawlUpdate);
        }
    }

    private boolean shouldRetryAjaxCrawl(PageData page) {
        boolean shouldRetry = false;
        // The retry is driven by the page's isBlockedByRobots flag. Hashbang URLs and pages
        // already fetched in escaped form are refused, so each page gets at most one escaped
        // retry.
        if (page.isBlockedByRobots()) {
            if (UrlUtils.isHashbangUrl(page.getEncodedUrl())) {
                LOG.warn(() -> page.getEncodedUrl() + " indicates AJAX Crawling Scheme, but contains meta tag indicating recrawl, ignoring");
            } else if (page.isCrawlInEscapedFragmentForm()) {
                LOG.debug(() -> page.getEncodedUrl() + " already crawled in escaped form, ignoring meta tag indicating recrawl");
            } else {
                shouldRetry = true;
            }
        }
        return shouldRetry;
    }

    private boolean shouldRetryResponse(PageData page) {
        // Example with a retry allowance of 2: a 503 at crawl count 2 is requeued, while at crawl
        // count 3 it is kept as the result. Non-5xx codes are never retried here.
        return HttpStatusChecks.statusClass(page.getStatusCode()) == 5
                && page.getCrawlCount() <= crawlContext.getCrawlRequest().getSpiderConfig().getCrawlConfig().getMax5xxRetries();
    }

    private void scheduleStatusTimer() {
        // A one-shot 500 ms task, not a repeating one; sendPerformanceUpdate re-arms it, so ticks
        // stop if a tick never reaches that method.
        statusTimer.schedule(new SpiderTimerTask(this.context), 500L);
    }

    private boolean isThreadLimitReached() {
        if (memoryLimitReached.get()) return true;
        SpiderPerformanceConfig performance = crawlContext.getCrawlRequest().getSpiderConfig().getPerformanceConfig();
        double requestsSec = crawlContext.getMonitor().peekSampleRate();
        // With performance limiting on, dispatch halts while the sampled request rate is above the
        // configured requests per second; it resumes on a later tick once the rate drops.
        return performance.getLimitPerformance() && requestsSec > performance.getUrlRequestsPerSecond();
    }

    private void fillCrawlQueue() {
        // Loops until the queue is empty, a limit trips, or the results report maxThreads URLs
        // active.
        while (crawlContext.getResults().hasNext() && !isThreadLimitReached() && crawlContext.getResults().getActive() < this.maxThreads) {
            CrawlQueueItem item = crawlContext.getResults().next();
            MemorySpiderUrl spideredUrl = item.getSpiderUrl();
            // Each item gets a matcher built from its own root URL, so URLs from different start
            // sites are judged against their own root.
            SiteUrlMatcher matcher = createSiteUrlMatcher(crawlContext, item.getEncodedRootUrl());
            PageCrawlTask crawlTask = new PageCrawlTask(
                    matcher,
                    crawlContext,
                    context.getResultsManager(),
                    spideredUrl,
                    context.getResultListener(),
                    context.getSpiderDelegate(),
                    context.getActiveThreads());
            // The sample is recorded before dispatch, so the rate check on the next loop pass
            // already counts this request.
            crawlContext.getMonitor().recordSample();
            ExecutorService workerExecutor = context.getWorkerExecutor();
            ExecutorLoadListener runner = new ExecutorLoadListener(workerExecutor, crawlTask);
            CrawlTask task = new CrawlTask(
                    spideredUrl.getEncodedUrl(),
                    spideredUrl.isCrawlInEscapedFragmentForm(),
                    runner);
            // The robots handler receives the task. The PageCrawlTask, when run by the
            // ExecutorLoadListener on the worker pool, reports back through the result listener
            // and delegate handed to it above.
            crawlContext.getRobotsHandler().handle(task);
        }
    }

    private void queueSitemapsFromRobots(MemorySpiderUrl spideredUrl, CrawlResult robotsResult) {
        SpiderCrawlConfig config = crawlContext.getCrawlRequest().getSpiderConfig().getCrawlConfig();
        // when we get back the robots.txt file, queue the sitemaps for crawling
        if (config.getCrawlSitemaps() && config.getAutoDiscoverSitemaps() && spideredUrl.isInternal()) {
            LOG.debug(() -> "Will queue sitemaps for crawling");
            SiteUrlMatcher matcher = createSiteUrlMatcher(crawlContext, spideredUrl.getDisplayUrl());
            robotsResult
                    .getSitemaps()
                    .stream()
                    .filter(matcher::isKnownUrl)
                    .forEach(s -> {
                        crawlContext.getResults().addUrls(
                                Collections.singletonList(s),
                                0,
                                "robots.txt",
                                spideredUrl.getDisplayUrl(),
                                0);
                        LOG.debug(() -> "Queued sitemap at [" + s + "] for crawling");
                    });
        }
    }

    private void checkCrawlCompletion() {
        if (crawlContext.getResults().isFinished()) {
            // no more pages are coming: the API sources send what they still hold
            context.getApiManager().pauseAll();

            // While any API source is still running, completion is put off; a later tick or result
            // calls this again, and pauseAll is repeated each time.
            if (context.getApiManager().isRunning())
                return;

            // Finishing the APIs, telling the listener and switching state happen in this order,
            // so the listener hears of completion before this state's exit runs.
            this.logCompletion();
            context.getApiManager().finishAll();
            context.getProgressListener().onCrawlComplete();

            this.transitionToIdle();
        }
    }

    private void logCompletion() {
        List<UrlListItem> contexts = crawlContext.getCrawlRequest().getSiteUrls();
        int size = crawlContext.getResults().getDoneUrls().size();
        LOG.info(() -> "Completed the spider of " + this.describeUrls(contexts) + " in " + crawlContext.getMonitor().getAverageResult().toString() + ", " + this.lastMemoryUsage + ", crawled " + NumberFormat.USER.format(size) + " urls");
    }

    private void transitionToIdle() {
        boolean willDiff = crawlContext.getCrawlRequest().getSpiderConfig().getCrawlAnalysisConfig().isAutoAnalyse();
        SpiderCrawlIdleState idleState = new SpiderCrawlIdleState(context, crawlContext);
        // With auto-analysis, the analysis state runs first and its supplier hands back the idle
        // state built above; otherwise the crawl goes straight to idle.
        SpiderState pending = willDiff ? new SpiderAnalysisTask(this.context, this.crawlContext, () -> idleState) : idleState;
        context.changeState(pending);
    }

    private long calculateMaxThreads(CrawlContext crawlContext) {
        long maxThreads = crawlContext.getCrawlRequest().getSpiderConfig().getCrawlConfig().getMaxThreads();
        long calculatedThreads = maxThreads;
        // Render mode caps threads at MemUsage.getMaxMB() / 150: 4096 gives 27, so a configured 5
        // stays 5 while 50 drops to 27.
        if (CrawlerMode.RENDER.equals(crawlContext.getCrawlRequest().getSpiderConfig().getCrawlConfig().getCrawlerMode()))
            calculatedThreads = Math.min(maxThreads, MemUsage.getMaxMB() / 150);
        String report = calculatedThreads < maxThreads ?
                "Max threads has been limited from [" + maxThreads + "] to [" + calculatedThreads + "]" :
                "Max threads: [" + calculatedThreads + "]";
        LOG.info(report);
        return calculatedThreads;
    }

    private void notifyStorageFull() {
        context.getProgressListener().notifyStorageFull();
    }

    private void dumpThreadStacks() {
        if (LOG.isDebugEnabled()) {
            // Iterating a synchronized set needs a lock on the set itself; otherwise a worker
            // adding or removing a thread could break the loop.
            synchronized (context.getActiveThreads()) {
                LOG.debug(() -> "Dumping Thread Stack Traces. Number active threads: " + context.getActiveThreads().size());
                for (Thread thread : context.getActiveThreads()) {
                    LOG.debug(() -> "\n\nThread name: " + thread.getName());
                    for (StackTraceElement stackTraceElement : thread.getStackTrace()) {
                        LOG.debug(() -> "  " + stackTraceElement);
                    }
                }
            }
        }
    }
}
