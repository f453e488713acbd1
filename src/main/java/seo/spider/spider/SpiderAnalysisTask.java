package seo.spider.spider;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.StateCounter;

public class SpiderAnalysisTask extends AbstractRefilterState
{
    public static final StateCounter analysisCounter = new StateCounter();
    private static final Logger logger4 = LogManager.getLogger(SpiderAnalysisTask.class);
    private final CrawlContext config;

    public SpiderAnalysisTask(SpiderContext spiderContext, CrawlContext config, Supplier<SpiderState> nextStateProvider)
    {
        super(spiderContext.getResultsManager().createCrawlAnalysisRunTask(false), spiderContext, nextStateProvider);
        this.config = config;
    }

    @Override
    public void enter()
    {
        logger4.info("Starting analysis with config: " + config.getCrawlRequest().getSpiderConfig().getCrawlAnalysisConfig());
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
        mParent.getListener().onMemoryWarning();
    }

    @Override
    void onStopped()
    {
        mParent.getResultsManager().flushStorage();
        mParent.getListener().onTimeout();
    }

    @Override
    void onFinished()
    {
        mParent.getResultsManager().flushStorage();
        mParent.getListener().onSuccess();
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
