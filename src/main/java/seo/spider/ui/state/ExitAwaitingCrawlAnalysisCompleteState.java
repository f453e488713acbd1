package seo.spider.ui.state;

import uk.co.mivotor.utils.utils.Progress;

/**
 * State when Exit requested, waiting for analysis to complete
 */
public class ExitAwaitingCrawlAnalysisCompleteState extends BaseUiState {

    /**
     * Create the exit awaiting analysis complete state
     *
     * @param context to use
     */
    public ExitAwaitingCrawlAnalysisCompleteState(UiStateContext context) {
        super("UiExitAwaitingCrawlAnalysisComplete", context);
    }

    @Override
    public void onCrawlAnalysisStopped() {
        getModel().closeMainWindow();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        // ignore
    }
}
