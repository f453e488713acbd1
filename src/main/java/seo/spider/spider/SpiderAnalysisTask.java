package seo.spider.spider;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.StateCounter;

public class SpiderAnalysisTask extends AbstractRefilterState
{
    public static final StateCounter analysisCounter = new StateCounter();
    private static final Logger logger4 = LogManager.getLogger(SpiderAnalysisTask.class);
    private final CrawlContext config;

    public SpiderAnalysisTask(SpiderContext spiderContext, CrawlContext config, Supplier<SpiderState> nextStateProvider)
    {
        super(spiderContext.getCrawlStore().getUrls(false), spiderContext, nextStateProvider);
        this.config = config;
    }

    @Override
    public void enter()
    {
        logger4.info("Starting analysis with config: " + config.getConfiguration().getSpiderConfig().getAnalysisConfig());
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
        spiderContext.getSpiderListener().onAnalysisPrepared();
    }

    @Override
    void onStopped()
    {
        spiderContext.getCrawlStore().flush();
        spiderContext.getSpiderListener().onAnalysisStopped();
    }

    @Override
    void onFinished()
    {
        spiderContext.getCrawlStore().flush();
        spiderContext.getSpiderListener().onAnalysisFinished();
    }

    @Override
    void startRefilter()
    {
        resetAnalysis();
        spiderContext.getSpiderListener().onAnalysisStarted();
    }

    @Override
    void onProgress(Progress progress)
    {
        spiderContext.getCrawlStore().getStatus().getAnalysisProgress().setValue(progress.getProgressAsFloat());
        spiderContext.getSpiderListener().onAnalysisProgress(progress);
    }
}
