/*
 * Runs post-crawl analysis as a spider state built on AbstractRefilterState, using a crawl
 * analysis run task created by the results manager. When refiltering starts, the stored
 * post-crawl-analysis filter keys are cleared. Progress is saved as a float into the serializable
 * crawl results and then forwarded to the listener. Both stopping and finishing flush storage
 * before the listener is told.
 */
package seo.spider.spider;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.StateCounter;

public class SpiderAnalysisTask extends AbstractRefilterState
{
    /**
     * Static, so it is shared by every instance; each pause calls update on it after the base
     * pause has run.
     */
    public static final StateCounter analysisCounter = new StateCounter();
    private static final Logger logger = LogManager.getLogger(SpiderAnalysisTask.class);
    private final CrawlContext crawlContext;

    public SpiderAnalysisTask(SpiderContext spiderContext, CrawlContext crawlContext, Supplier<SpiderState> nextStateProvider)
    {
        super(spiderContext.getResultsManager().createCrawlAnalysisRunTask(false), spiderContext, nextStateProvider);
        this.crawlContext = crawlContext;
    }

    @Override
    public void enter()
    {
        logger.info("Starting analysis with config: " + crawlContext.getCrawlRequest().getSpiderConfig().getCrawlAnalysisConfig());
        super.enter();
    }

    @Override
    public void pause()
    {
        super.pause();
        analysisCounter.update();
    }

    @Override
    void prepareRefilter()
    {
        mParent.getListener().onAnalysisStarted();
    }

    @Override
    void onStopped()
    {
        // The flush comes before the listener call, here and in onFinished, so storage has been
        // flushed by the time the listener is notified.
        mParent.getResultsManager().flushStorage();
        mParent.getListener().onAnalysisStopped();
    }

    @Override
    void onFinished()
    {
        mParent.getResultsManager().flushStorage();
        mParent.getListener().onAnalysisFinished();
    }

    @Override
    void startRefilter()
    {
        mParent.getResultsManager().getStorageInstance().getFilterKeyStore().clear(FilterKeyType.POST_CRAWL_ANALYSIS);
    }

    @Override
    void onProgress(Progress progress)
    {
        mParent.getResultsManager().getCrawlResults().getSerializableResults().setCrawlAnalysisProgress(progress.getProgressAsFloat());
        mParent.getListener().onProgress(progress);
    }
}
