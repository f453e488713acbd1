/*
 * Tracks a running crawl analysis. Start and progress events go to the model. A stop or completion
 * ends in exitAnalysis, which saves the crawl if the dirty flag is set, tells the model the
 * analysis is done and moves to IdleState. On exit, after confirmation, the spider is stopped and
 * control passes to ExitAwaitingCrawlAnalysisCompleteState.
 */
package seo.spider.ui.state;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Progress;

/**
 * State during crawl analysis
 */
public class CrawlAnalysisState extends BaseUiState {
    /**
     * Starts false and is set only by markDirty; exitAnalysis reads it to decide whether to save.
     */
    private boolean dirty;

    /**
     * Create the crawl analysis state
     *
     * @param context to use
     */
    public CrawlAnalysisState(UiStateContext context) {
        super("UiCrawlAnalysisState", context);
    }

    @Override
    public void stopCrawlAnalysis() {
        getCommands().stopSpider();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        getModel().setProgress(progress);
    }

    @Override
    public void onCrawlAnalysisStarted() {
        getModel().analyseCrawl();
    }

    @Override
    public void onCrawlAnalysisStopped() {
        exitAnalysis();
    }

    @Override
    public void onCrawlAnalysisComplete() {
        exitAnalysis();
    }

    public void cancelCrawl() {
        getModel().onCancelled();
    }

    public void markDirty() {
        dirty = true;
    }

    @Override
    public void applicationExit() {
        if (getModel().confirmAction(UiStrings.getDialogExitBusyAnalysis())) {
            markDirty();
            getCommands().stopSpider();
            switchTo(new ExitAwaitingCrawlAnalysisCompleteState(context));
        }
    }

    /**
     * Shared by the stopped and complete paths, so both save (when dirty) and return to IdleState
     * in the same way.
     */
    private void exitAnalysis() {
        if (dirty) {
            getModel().saveCrawl();
        }
        getModel().onAnalysisComplete();
        switchTo(new IdleState(context));
    }
}
