package seo.spider.spider;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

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

        String addressStr = describeTarget(crawlContext.getCrawlRequest().getStartUrls());
        SpiderProgress progress = crawlContext.getResults().getStats();

        logger.info("Resuming the spider of " + addressStr + " status " + progress);
        logger.info("Config " + crawlContext.getCrawlRequest().getConfig());

        crawlContext.getResults().onSettingsChanged();
        crawlContext.getResults().logActiveUrls();

        mParent.getCrawlTimer().reset();
        mParent.getCrawlTimer().resume(crawlContext.getCrawlRequest().getCrawlMode());
        mParent.getResultsManager().prepareForCrawl();

        mParent.getPendingResourceLoads().forEach(entry -> loadResource(entry.getKey(), crawlContext.getResults(), entry.getListener()));
        mParent.getPendingResourceLoads().clear();

        mParent.setState(new SpiderActiveState(mParent, crawlContext));
    }

    @Override
    public void stopSpidering() {
        crawlContext.getConfig().close();
        mParent.getCrawlTimer().stop();

        RenderStepHolder.getCurrent().start();

        mParent.getResultsManager().clear();
        mParent.getPendingResourceLoads().clear();
        mParent.setState(new NoDataIdleState(mParent));
        mParent.getListener().onAborted();
        mParent.getListener().onReset();

    }

    @Override
    public void onSerpAdvance(UrlSelectionData urlSelectionData) {
        mParent.getCrawlTimer().prepare(crawlContext.getCrawlRequest().getCrawlMode());
        mParent.getCrawlTimer().resume(crawlContext.getCrawlRequest().getCrawlMode());
        mParent.getResultsManager().prepareForCrawl();

        mParent.getPendingResourceLoads().forEach(entry -> loadResource(entry.getKey(), crawlContext.getResults(), entry.getListener()));
        mParent.getPendingResourceLoads().clear();

        crawlUrls(crawlContext, urlSelectionData.getUrls());
    }

    @Override
    public void onSerpSkip(UrlSelectionData urlSelectionData) {
        skipUrls(crawlContext, urlSelectionData.getUrls());
    }


    @Override
    public void onFileRead(File file) {
        DiskWritingSpiderState diskWritingSpiderState = new DiskWritingSpiderState(mParent, crawlContext, file);

        mParent.setState(diskWritingSpiderState);
    }

    @Override
    public void ignoreResourceLoad(String key, ResourceLoadListener resourceLoadListener) {
        resourceLoadListener.canLoadResource(false);
    }

    @Override
    public void onPauseTimeout() {
        mParent.setState(new SpiderAnalysisTask(mParent, crawlContext, () -> new PausedState(mParent, crawlContext)));
    }

    @Override
    public void onAction(CrawlAnalysisTask task, UrlUpdateRequest urlUpdateRequest) {
        mParent.setState(new UrlUpdateState(task, mParent, urlUpdateRequest, () -> new PausedState(mParent, crawlContext)));
    }

    @Override
    public void onUrlList(List<String> urls) {
        crawlUrlList(crawlContext, urls);
    }
}
