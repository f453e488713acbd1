/*
 * Handles commands after a crawl has finished while its CrawlContext is kept: re-spidering,
 * removal, API refresh, saving, analysis and URL updates. Most commands switch to another state.
 * Analysis and URL updates are given a supplier that builds a fresh idle state over the same crawl
 * context to return to.
 */
package seo.spider.spider;

import java.io.File;

import seo.spider.seoelements.SeoElement;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

public class SpiderCrawlIdleState extends IdleState {
    private final CrawlContext crawlContext;

    public SpiderCrawlIdleState(SpiderContext context, CrawlContext crawlContext) {
        super(context, "SpiderCrawlIdleState");
        this.crawlContext = crawlContext;
    }

    @Override
    public void respiderUrl(UrlSelectionData selectedUrl) {
        // The APIs are prepared and fed the site URLs, and storage is flushed, before the URLs are
        // removed for re-spidering.
        this.context.getApiManager().prepareAll();
        // the API sources finished with the crawl: they start again for the re-spidered urls
        this.context.getApiManager().processUrls(crawlContext.getCrawlRequest().getSiteUrlStrings());
        this.context.getResultsManager().flushStorage();
        this.removeUrlsForRespider(crawlContext, selectedUrl.getUrls());
    }

    @Override
    public void requestApiData() {
        // the sources switched on since the crawl get the data of every crawled url, and the tabs
        // show their columns
        this.context.getApiManager().reprocessUrls(crawlContext.getCrawlRequest().getSiteUrlStrings());
        // Each SEO element rebuilds, then storage is flushed, and the switch to an active state
        // brings back dispatch and completion checks.
        this.context.getResultsManager().getAllElements().forEach(SeoElement::rebuildAll);
        this.context.getResultsManager().flushStorage();
        context.changeState(new SpiderActiveState(this.context, this.crawlContext));
    }

    /**
     * Nothing is running in this state, so pause does nothing.
     */
    @Override
    public void pause() {
        // NOOP
    }

    @Override
    public void removeUrl(UrlSelectionData selectedUrl) {
        this.removeUrls(crawlContext, selectedUrl.getUrls());
    }

    @Override
    public void writeStateToDisk(File targetLocation) {
        DiskWritingSpiderState nextState = new DiskWritingSpiderState(this.context, this.crawlContext, targetLocation);
        context.changeState(nextState);
    }

    @Override
    public void startCrawlAnalysis() {
        context.changeState(new SpiderAnalysisTask(
                this.context,
                this.crawlContext,
                () -> new SpiderCrawlIdleState(this.context, this.crawlContext)));
    }

    @Override
    public void handleUrlUpdate(CrawlAnalysisTask crawlAnalysisTask, CrawlProgressListener updateTask) {
        context.changeState(new UrlUpdateState(
                crawlAnalysisTask,
                this.context,
                updateTask,
                () -> new SpiderCrawlIdleState(this.context, this.crawlContext)));
    }

    @Override
    public void clear() {
        // The robots handler belongs to this crawl, so it is shut down before the base clear runs.
        this.crawlContext.getRobotsHandler().shutdown();
        super.clear();
    }
}
