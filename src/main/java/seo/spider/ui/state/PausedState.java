/*
 * Mode-switching UI state whose idle status display shows PAUSED instead of idle.
 */
package seo.spider.ui.state;

import seo.spider.ui.StatusBar;

public class PausedState extends ModeSwitchingState {

    public PausedState(UiStateContext context) {
        super("UiPausedState", context);
    }

    @Override
    public void exportCompleted() {
        context.getController().setStatus(StatusBar.SpiderStatus.PAUSED);
    }

    @Override
    public boolean isPaused() {
        return true;
    }
}
