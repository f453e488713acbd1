package seo.spider.ui.state;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Progress;

/**
 * State during crawl analysis
 */
public class CrawlAnalysisState extends BaseUiState {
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
        getModel().showProgress(progress);
    }

    @Override
    public void startAnalysis() {
        getModel().stopAnalysis();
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
        getModel().cancelCrawl();
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    @Override
    public void exitApplication() {
        if (getModel().isAnalysisStopped(UiStrings.getAnalysisExitMessage())) {
            getModel().markDirty();
            getCommands().stopSpider();
            switchTo(new ExitAwaitingCrawlAnalysisCompleteState(context));
        }
    }

    private void exitAnalysis() {
        if (dirty) {
            getModel().saveCrawl();
        }
        getModel().exitAnalysis();
        switchTo(new IdleState(context));
    }
}
