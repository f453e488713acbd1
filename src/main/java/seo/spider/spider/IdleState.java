/*
 * Base for states in which no crawl, load or comparison is running, with memory monitoring off.
 * Each entry action prepares what the next job needs and hands a new state to the parent: a fresh
 * crawl goes to SpiderActiveState, a crawl file to ReadingFromDiskState, SERP data to
 * ReadingSerpDataState and a pair of files to DiffGenState. Clearing resets the results and lands
 * in NoDataIdleState.
 */
package seo.spider.spider;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ProcessMode;
import seo.spider.robots.BrowserWrapper;
import seo.spider.robots.RobotsHandlerFactory;
import seo.spider.seoelements.SeoElement;
import seo.spider.results.CrawlStorageType;
import seo.spider.spider.browser.RenderStepHolder;
import seo.spider.util.ProxySettingsProvider;

import uk.co.mivotor.utils.io.SFFileUtils;

/**
 * Idle State that provides ability to start spidering and stop once in this state.
 */
public abstract class IdleState extends SpiderState {

    private static final Logger logger = LogManager.getLogger(IdleState.class.getName());

    protected IdleState(SpiderContext parent, String name) {
        super(parent, name, MemoryMonitoringStatus.DISABLED);
    }

    @Override
    public void startSpidering(StartCrawlRequest startCrawlRequest) {
        logger.info(() -> "Starting to spider " + describeUrls(startCrawlRequest.getSiteUrls()));
        logger.info(() -> "Config " + startCrawlRequest.getSpiderConfig() + ", proxySettings: " + ProxySettingsProvider.currentProxy() + ", storageMode: " + mParent.getResultsManager().getStorageInstance().getStorageMode());

        RenderStepHolder.getCurrent().execute();

        // Drops resource loads still pending from an earlier crawl before the new one starts.
        mParent.getPendingResourceLoads().clear();

        BrowserWrapper browserWrapper = RobotsHandlerFactory.createRobotsHandler(startCrawlRequest.getSpiderConfig(), startCrawlRequest.getHstsContext());

        // The queue is seeded from the request's url strings and config and writes into the CRAWL
        // storage; onSettingsLoaded is called on it before it goes into the context.
        SpiderResults results = QueueManager.create(startCrawlRequest.getSiteUrlStrings(), startCrawlRequest.getSpiderConfig(), mParent.getResultsManager().getStorage(CrawlStorageType.CRAWL));
        results.onSettingsLoaded();

        CrawlContext crawlContext = new CrawlContext(
                startCrawlRequest,
                browserWrapper,
                results);

        SpiderActiveState spiderState = new SpiderActiveState(mParent, crawlContext);


        // Reset before start, so the timer measures only this crawl, in the requested spider mode.
        mParent.getCrawlTimer().reset();
        mParent.getCrawlTimer().start(startCrawlRequest.getSpiderMode());
        mParent.getResultsManager().setProcessMode(ProcessMode.CRAWL);
        // the API sources take their credits and enabled state, the tabs show the columns of those
        // enabled, then the sources start requesting for the crawl
        mParent.getApiManager().prepareAll();
        mParent.getResultsManager().getAllElements().forEach(SeoElement::rebuildAll);
        mParent.getApiManager().processUrls(startCrawlRequest.getSiteUrlStrings());
        // The state changes only after the timer, process mode, API sources and elements are
        // ready.
        mParent.setState(spiderState);
    }

    @Override
    public void openCrawlFile(File file) {
        logger.info(() -> "Opening Spider crawl file '" + file.toString() + "', size: " + SFFileUtils.getDisplaySize(file));
        
        // The timer is reset before the file is read, as it is when a crawl starts.
        mParent.getCrawlTimer().reset();

        ReadingFromDiskState readingFromDiskState = new ReadingFromDiskState(mParent, file);
        mParent.setState(readingFromDiskState);
    }

    @Override
    public void openSerpData(SerpData serpData) {
        mParent.setState(new ReadingSerpDataState(mParent, serpData));
    }
    
    @Override
    public void startDiffGen(File oldCrawlFile, File newCrawlFile) {
        mParent.setState(new DiffGenState(mParent, oldCrawlFile, newCrawlFile));
    }

    @Override
    public void clear() {
        // Results and pending loads are cleared before the state switch, and the listener hears
        // onAborted then onReset only after NoDataIdleState is set.
        RenderStepHolder.getCurrent().execute();

        mParent.getResultsManager().reset();
        mParent.getPendingResourceLoads().clear();
        mParent.setState(new NoDataIdleState(mParent));
        mParent.getListener().onAborted();
        mParent.getListener().onReset();
    }
    
    /**
     * No crawl is running, so each resource load is refused at once and nothing is queued.
     */
    @Override
    public void ignoreResourceLoad(String key, ResourceLoadListener resourceLoadListener) {
        resourceLoadListener.canLoadResource(false);
    }

}
