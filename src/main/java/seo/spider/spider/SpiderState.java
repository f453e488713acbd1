/*
 * Base of the spider's state machine. Each concrete state overrides the handle methods for the
 * messages it accepts; any handler left alone logs an unexpected-message warning and drops the
 * message. Completed and skipped crawl tasks are kept instead, appended to the context's buffered
 * signal list. All states share one SpiderContext, which holds the current state through setState.
 * Shared helpers cover re-spidering, removing URLs, queuing URLs from strings, and starting or
 * stopping the disk monitor when storage mode is DB.
 */
package seo.spider.spider;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.url.UrlResolver;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.disk.DiskUsageEvent;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.URLLogUtils;

public abstract class SpiderState {
    private static final Logger logger = LogManager.getLogger(SpiderState.class.getName());
    /**
     * Static and not final, so one predicate is shared by every state; by default it tests free
     * disk space against StorageThresholds.lowDiskThreshold.
     */
    private static Predicate<DiskUsageEvent> lowDiskSpacePredicate = SpiderState::isBelowLowDiskThreshold;
    private final String name;
    /**
     * Protected so subclasses reach the shared context. Only the constructor here assigns it.
     */
    protected SpiderContext context;
    /**
     * The same context under the name the idle, paused and disk-reading states use.
     */
    protected final SpiderContext mParent;
    /**
     * The monitoring status this state was built with, read package-wide through
     * getMemoryMonitoring.
     */
    private final MemoryMonitoringStatus memoryMonitoring;

    public SpiderState(SpiderContext ctx, String name, MemoryMonitoringStatus memoryMonitoring) {
        this.context = ctx;
        this.mParent = ctx;
        this.name = name;
        this.memoryMonitoring = memoryMonitoring;
    }

    public String getName() {
        return this.name;
    }

    MemoryMonitoringStatus getMemoryMonitoring() {
        return this.memoryMonitoring;
    }

    /**
     * Default pattern for every handle method here: log a warning naming this state and the
     * message, then do nothing. A state that accepts the message overrides the method.
     */
    public void startSpidering(StartCrawlRequest spiderStartData) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE start in state " + this.getName() + ", spiderStartData:" + spiderStartData;
        });
    }

    public void startCrawlAnalysis() {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE start post crawl analysis in state " + this.getName();
        });
    }

    public void handleStartRefilter(CrawlAnalysisTask rftask, CrawlProgressListener listener) {
        logger.warn("UNEXPECTED_MESSAGE startRefilter {} in state {}", rftask.getTaskName(), this.getName());
    }

    public void handleStopRefilter() {
        logger.warn("UNEXPECTED_MESSAGE stopRefilter in state {}", this.getName());
    }

    public void pause() {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE pause in state " + this.getName();
        });
    }

    public void resumeSpidering() {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE resume in state " + this.getName();
        });
    }

    public void clear() {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGEclear in state " + this.getName();
        });
    }

    public void respiderUrl(UrlSelectionData spiderReSpiderData) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE respider in state " + this.getName() + ", spiderReSpiderData:" + spiderReSpiderData;
        });
    }

    public void requestApiData() {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE requestApiData in state " + this.getName();
        });
    }

    public void removeUrl(UrlSelectionData spiderReSpiderData) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE remove in state " + this.getName() + ", spiderReSpiderData:" + spiderReSpiderData;
        });
    }

    public void writeStateToDisk(File f) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE writeStateToDisk in state " + this.getName() + ", file " + f;
        });
    }

    public void openCrawlFile(File spiderReadFromDiskData) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE readStateFromDisk in state " + this.getName() + ", spiderReadFromDiskData " + spiderReadFromDiskData;
        });
    }

    public void continueReadingFromDisk() {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE continueReadingFromDisk in state " + this.getName();
        });
    }

    public void cancelDiskOperation() {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE cancelDiskOperation in state " + this.getName();
        });
    }

    public void openSerpData(SerpData spiderSERPData) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE readSERPData in state " + this.getName() + ", spiderSERPData:" + spiderSERPData;
        });
    }

    public void queueUrls(List<String> extraUrls) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE queueExtraUrls in state " + this.getName();
        });
    }

    /**
     * Unlike the other defaults, a completion is not dropped. The URL and the result's resources
     * to render are wrapped in BufferedUrlData and appended to the context's buffered signals.
     */
    public void onSpideredUrl(MemorySpiderUrl spideredUrl, seo.spider.robots.CrawlResult answer, CrawlResult result) {
        logger.debug(() -> {
            return "Buffering spiderTaskComplete signal in state " + this.getName() + ", spideredURL:" + spideredUrl + ", answer:" + answer + ", result: " + result;
        });
        this.context.getBufferedSignals().add(new BufferedUrlData(spideredUrl, result.getResourcesToRender()));
    }

    /**
     * Buffered like a completion, with an empty resource list, since a skipped task yields no
     * result to take resources from.
     */
    public void onUrlNotSpidered(MemorySpiderUrl spideredUrl, seo.spider.robots.CrawlResult answer) {
        logger.debug(() -> {
            return "Buffering spiderTaskSkipped signal in state " + this.getName() + ", spideredURL: " + spideredUrl + ", answer: " + answer;
        });
        this.context.getBufferedSignals().add(new BufferedUrlData(spideredUrl, Collections.emptyList()));
    }

    /**
     * Lifecycle hooks onEnter, onLeave and onExit do nothing by default; onExit only logs at debug
     * level.
     */
    public void enter() {
    }

    /**
     * Besides logging, the listener is always answered, here with false, so a resource load is
     * refused in any state that does not override this.
     */
    public void ignoreResourceLoad(String url, ResourceLoadListener listener) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE canLoadResource in state " + this.getName() + ", url: " + url + ", answer: " + listener;
        });
        listener.canLoadResource(false);
    }

    public void onMemoryUsage(MemoryUsageEvent evt) {
    }

    public void onDiskUsage(DiskUsageEvent diskEvt) {
    }

    public void startDiffGen(File oldCrawlFile, File newCrawlFile) {
        logger.warn(() -> {
            return "UNEXPECTED_MESSAGE generateCrawlDiff in state " + this.getName();
        });
    }

    public void onLeave() {
    }

    public void exit() {
        logger.debug(() -> {
            return "Exiting state " + this.name;
        });
    }

    /**
     * The messages the spider sends, under the names the spider uses. Each goes to the handler a
     * state overrides under its own name (startSpidering, stopSpidering...).
     */
    public void startCrawl(StartCrawlRequest crawlRequest) {
        startSpidering(crawlRequest);
    }

    public void stop() {
        stopSpidering();
    }

    public void stopSpidering() {
        logger.warn(() -> "UNEXPECTED_MESSAGE stop in state " + this.getName());
    }

    public void resume() {
        resumeSpidering();
    }

    public void readStateFromDisk(File folder) {
        openCrawlFile(folder);
    }

    public void readSerpData(SerpData serpData) {
        openSerpData(serpData);
    }

    public void canLoadResource(String url, ResourceLoadListener listener) {
        ignoreResourceLoad(url, listener);
    }

    public void handleUrlUpdate(CrawlAnalysisTask crawlAnalysisTask, CrawlProgressListener updateTask) {
        logger.warn(() -> "UNEXPECTED_MESSAGE urlUpdate in state " + this.getName() + ", task: " + crawlAnalysisTask);
    }

    public void sendPerformanceUpdate() {
        logger.debug(() -> "Ignoring performance update in state " + this.getName());
    }

    public void loadStateFiles(File crawlStateFolder, File storageFolder) {
        logger.warn(() -> "UNEXPECTED_MESSAGE loadStateFiles in state " + this.getName() + ", folder: " + crawlStateFolder);
    }

    /**
     * Builds the first URL plus a count of the rest. For example, 5 URLs give "<first> and 4
     * others". The list must be non-empty, or get(0) throws IndexOutOfBoundsException.
     */
    final String describeUrls(List<UrlListItem> startUrls) {
        StringBuilder urlDesc = new StringBuilder();
        urlDesc.append(startUrls.get(0).toString());
        if (startUrls.size() > 1) {
            urlDesc.append(" and ").append(NumberFormat.DEV.format(startUrls.size() - 1)).append(" others");
        }

        return urlDesc.toString();
    }

    final boolean isDiskSpaceLow(DiskUsageEvent diskEvt) {
        return lowDiskSpacePredicate.test(diskEvt);
    }

    /**
     * Steps run in this order: tell the API client each URL was removed, remove the URLs from the
     * results manager, resubmit them into the crawl context's results, switch the context to a new
     * SpiderActiveState, and only then call completeRespider on the listener.
     */
    final void removeUrlsForRespider(CrawlContext ctx, List<UrlRecord> respiderUrls) {
        SpiderEventListener listener = this.context.getListener();
        ResultsManager results = this.context.getResultsManager();
        String wrmsg = "Removing " + URLLogUtils.urlString(respiderUrls.size()) + " before Re-Spider";
        respiderUrls.forEach((url) -> {
            this.context.getApiClient().onPageRemoved(url);
        });
        results.removeUrlsWithProgress(respiderUrls, listener, wrmsg);
        ctx.getResults().resubmitUrls(respiderUrls, listener);
        this.context.setState(new SpiderActiveState(this.context, ctx));
        listener.completeRespider();
    }

    /**
     * Clears post-crawl results first, then tells the API client each URL was removed. The URLs
     * are removed from the ResultsManager and from the crawl context's results, and are not
     * resubmitted as removeUrlsForRespider does. Stats are pushed, and completeRemoval is called
     * last. The state is not changed here.
     */
    protected void removeUrls(CrawlContext ctx, List<UrlRecord> urls) {
        SpiderEventListener listener = this.context.getListener();
        ResultsManager results = this.context.getResultsManager();
        this.clearResults();
        urls.forEach((url) -> {
            this.context.getApiClient().onPageRemoved(url);
        });
        results.removeUrls(urls, listener);
        ctx.getResults().removeUrls(urls, listener);
        this.sendSpiderProgress(ctx);
        listener.completeRemoval();
    }

    protected void sendSpiderProgress(CrawlContext ctx) {
        this.context.getListener().onSpiderProgress(ctx.getResults().getStats());
    }

    /**
     * The task runs on the context's callback executor, not on the calling thread.
     */
    protected void executeAsync(Runnable task) {
        this.context.getCallbackExecutor().execute(task);
    }

    final void clearResults() {
        this.context.getResultsManager().clearCrawlAnalysis();
    }

    /**
     * Each string is resolved against the rewriting and crawl config. An unresolved string is
     * skipped. A resolved one is passed through the link filter and queued under the label
     * "GA/GSC". A malformed string is logged and skipped, and the loop goes on with the rest.
     */
    final void loadUrlsFromStrings(CrawlContext ctx, List<String> urls) {
        for (String urlString : urls) {
            try {
                Optional<EncodedUrl> encodedUrl = resolveUrl(ctx, urlString);
                encodedUrl.ifPresent((eUrl) -> {
                    List<String> urlList = this.buildUrlList(ctx, eUrl.getUrl());
                    // If filtering removed the URL, an empty list is passed to queueUrls.
                    ctx.getResults().queueUrls(urlList, Integer.MAX_VALUE, "GA/GSC", eUrl.getUrl(), 0);
                });
            } catch (MalformedURLException e) {
                logger.warn(() -> {
                    return "Failed to create URL from [" + urlString + "]: " + e;
                }, e);
            }
        }

    }

    final SiteUrlMatcher createSiteUrlMatcher(CrawlContext ctx, String urlString) {
        SpiderInternalURLConfig internalUrlConfig = ctx.getCrawlRequest().getSpiderConfig().getInternalUrlConfig();
        return new SiteUrlMatcher(internalUrlConfig, urlString);
    }

    /**
     * Only in DB storage mode does this start the context's disk usage monitor; in any other mode
     * it does nothing.
     */
    void startDiskMonitorIfDatabase() {
        if (this.context.getResultsManager().getStorageInstance().getStorageMode() == CrawlerStorageMode.DB) {
            this.context.getDiskMonitor().start();
        }

    }

    /**
     * The DB-only counterpart that stops the same disk usage monitor.
     */
    void stopDiskMonitorIfDatabase() {
        if (this.context.getResultsManager().getStorageInstance().getStorageMode() == CrawlerStorageMode.DB) {
            this.context.getDiskMonitor().stop();
        }

    }

    private static final boolean isBelowLowDiskThreshold(DiskUsageEvent diskEvt) {
        // Strictly less than, so free space exactly at the threshold does not count as low.
        return diskEvt.getFreeDiskSpaceBytes() < StorageThresholds.lowDiskThreshold;
    }

    private static Optional<EncodedUrl> resolveUrl(CrawlContext ctx, String urlString) throws MalformedURLException {
        SpiderConfig config = ctx.getCrawlRequest().getSpiderConfig();
        // URLFactory.createURL can throw MalformedURLException, which reaches the catch in
        // loadUrlsFromStrings.
        return UrlResolver.resolveLink(urlString, URLFactory.createURL(urlString), config.getUrlRewritingConfig(), config.getCrawlConfig());
    }

    /**
     * Uses a mutable single-element list because the same list is passed to filterLinks and then
     * returned. The filter is built from the internal-URL config of that same URL.
     */
    private List<String> buildUrlList(CrawlContext ctx, String url) {
        List<String> urlList = new ArrayList();
        urlList.add(url);
        LinkListFilter linkFilter = new LinkListFilter(this.createSiteUrlMatcher(ctx, url), ctx.getCrawlRequest().getSpiderConfig());
        linkFilter.filterLinks(urlList);
        return urlList;
    }
}
