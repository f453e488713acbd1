package seo.spider.ui.state;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Progress;

/**
 * State during crawl analysis
 */
public class CrawlAnalysisState extends AbstractSpiderState {
    private boolean dirty;

    /**
     * Create the crawl analysis state
     *
     * @param context to use
     */
    public CrawlAnalysisState(SpiderStateContext context) {
        super("UiCrawlAnalysisState", context);
    }

    @Override
    public void completeAnalysis() {
        model().finishAnalysis();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        ui().showProgress(progress);
    }

    @Override
    public void startAnalysis() {
        ui().stopAnalysis();
    }

    @Override
    public void requestExit() {
        exitAnalysis();
    }

    @Override
    public void requestAbort() {
        exitAnalysis();
    }

    @Override
    public void cancelCrawl() {
        ui().cancelCrawl();
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    @Override
    public void stopCrawl() {
        if (ui().isAnalysisStopped(UiStrings.getAnalysisExitMessage())) {
            ui().markDirty();
            model().finishAnalysis();
            transitionTo(new ExitAwaitingCrawlAnalysisCompleteState(app));
        }
    }

    private void exitAnalysis() {
        if (dirty) {
            ui().saveCrawl();
        }
        ui().exitAnalysis();
        transitionTo(new IdleState(app));
    }
}
