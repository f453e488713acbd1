package seo.spider.ui.state;

import uk.co.mivotor.utils.utils.Progress;

/**
 * State when Exit requested, waiting for analysis to complete
 */
public class ExitAwaitingCrawlAnalysisCompleteState extends AbstractSpiderState {

    /**
     * Create the exit awaiting analysis complete state
     *
     * @param context to use
     */
    public ExitAwaitingCrawlAnalysisCompleteState(SpiderStateContext context) {
        super("UiExitAwaitingCrawlAnalysisComplete", context);
    }

    @Override
    public void requestExit() {
        ui().exit();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        // ignore
    }
}
