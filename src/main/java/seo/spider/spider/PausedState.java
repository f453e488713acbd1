/*
 * Holds the context of a paused crawl and, on resume, returns to SpiderActiveState with that same
 * context. Work gathered while paused, namely pending resource loads and buffered signals, is
 * settled on resume and dropped on clear. The analysis and url update states receive a supplier
 * that builds a new PausedState over the same context, so they come back here when done; writing
 * to disk also takes the context.
 */
package seo.spider.spider;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ProcessMode;
import seo.spider.spider.browser.RenderStepHolder;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

public class PausedState extends SpiderState {

    private static final Logger logger = LogManager.getLogger(PausedState.class.getName());
    private CrawlContext crawlContext;

    public PausedState(SpiderContext context, CrawlContext crawlContext) {
        super(context, "SpiderPausedState", MemoryMonitoringStatus.DISABLED);
        this.crawlContext = crawlContext;
    }

    @Override
    public void resumeSpidering() {

        String addressStr = describeUrls(crawlContext.getCrawlRequest().getSiteUrls());
        SpiderProgress progress = crawlContext.getResults().getStats();

        logger.info("Resuming the spider of " + addressStr + " status " + progress);
        logger.info("Config " + crawlContext.getCrawlRequest().getSpiderConfig());

        // The results queue is told the settings changed and logs its active urls before any url
        // is let back in.
        crawlContext.getResults().onSettingsChanged();
        crawlContext.getResults().logActiveUrls();

        mParent.getCrawlTimer().resume(crawlContext.getCrawlRequest().getSpiderMode());
        mParent.getResultsManager().setProcessMode(ProcessMode.CRAWL);

        // Each pending load is answered yes or no by tryAddLoading, then the list is emptied so no
        // load is answered twice.
        mParent.getPendingResourceLoads().forEach(entry -> loadResource(entry.getKey(), crawlContext.getResults(), entry.getListener()));
        mParent.getPendingResourceLoads().clear();

        // the urls whose fetch ended while paused were buffered, not recorded: they are fetched again
        mParent.getBufferedSignals().forEach(signal -> crawlContext.getResults().requeueActive(signal.getSpiderUrl()));
        mParent.getBufferedSignals().clear();

        // the API sources carry on where they paused (not started again)
        mParent.getApiManager().processNewUrls(crawlContext.getCrawlRequest().getSiteUrlStrings());
        // Switching state comes last, after loads, requeues and the API sources are handled.
        mParent.setState(new SpiderActiveState(mParent, crawlContext));
    }

    @Override
    public void clear() {
        // The robots handler is shut down and the timer stopped before the results are reset.
        crawlContext.getRobotsHandler().shutdown();
        mParent.getCrawlTimer().stop();

        RenderStepHolder.getCurrent().execute();

        mParent.getResultsManager().reset();
        mParent.getPendingResourceLoads().clear();
        // Buffered signals are discarded rather than requeued, since the crawl itself is being
        // cleared.
        mParent.getBufferedSignals().clear();
        mParent.setState(new NoDataIdleState(mParent));
        mParent.getListener().onAborted();
        mParent.getListener().onReset();

    }

    @Override
    public void respiderUrl(UrlSelectionData urlSelectionData) {
        // This method sets no new state itself; it answers pending loads and then hands the urls
        // to removeUrlsForRespider.
        mParent.getCrawlTimer().prepare(crawlContext.getCrawlRequest().getSpiderMode());
        mParent.getCrawlTimer().resume(crawlContext.getCrawlRequest().getSpiderMode());
        mParent.getResultsManager().setProcessMode(ProcessMode.CRAWL);

        mParent.getPendingResourceLoads().forEach(entry -> loadResource(entry.getKey(), crawlContext.getResults(), entry.getListener()));
        mParent.getPendingResourceLoads().clear();

        removeUrlsForRespider(crawlContext, urlSelectionData.getUrls());
    }

    @Override
    public void removeUrl(UrlSelectionData urlSelectionData) {
        removeUrls(crawlContext, urlSelectionData.getUrls());
    }


    @Override
    public void writeStateToDisk(File file) {
        DiskWritingSpiderState diskWritingSpiderState = new DiskWritingSpiderState(mParent, crawlContext, file);

        mParent.setState(diskWritingSpiderState);
    }

    @Override
    public void ignoreResourceLoad(String key, ResourceLoadListener resourceLoadListener) {
        // Refused at once; this method does not add the load to the pending list.
        resourceLoadListener.canLoadResource(false);
    }

    @Override
    public void startCrawlAnalysis() {
        // The supplier builds a fresh PausedState over the same context for the analysis state to
        // return to.
        mParent.setState(new SpiderAnalysisTask(mParent, crawlContext, () -> new PausedState(mParent, crawlContext)));
    }

    @Override
    public void handleUrlUpdate(CrawlAnalysisTask task, CrawlProgressListener urlUpdateRequest) {
        mParent.setState(new UrlUpdateState(task, mParent, urlUpdateRequest, () -> new PausedState(mParent, crawlContext)));
    }

    @Override
    public void queueUrls(List<String> urls) {
        loadUrlsFromStrings(crawlContext, urls);
    }

    /**
     * Answers a resource load asked for while paused: allowed when the crawl can take one more url.
     */
    private void loadResource(String url, SpiderResults results, ResourceLoadListener listener) {
        listener.canLoadResource(results.tryAddLoading(url));
    }
}
