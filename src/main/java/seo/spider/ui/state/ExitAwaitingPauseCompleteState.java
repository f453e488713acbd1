package seo.spider.ui.state;

import seo.spider.spider.SpiderProgress;

/**
 * UI state when crawl pause has been requested as part of exiting application
 */
public class ExitAwaitingPauseCompleteState extends BaseUiState {

    /**
     * Create the exit awaiting state
     *
     * @param context to use
     */
    public ExitAwaitingPauseCompleteState(UiStateContext context) {
        super("UiExitAwaitingPauseComplete", context);
    }

    @Override
    public void updateSpiderProgress(SpiderProgress spiderProgress) {
        // ignore
    }

    @Override
    public void onPauseComplete() {
        getModel().closeMainWindow();
    }
}
