/*
 * UI state for saving a crawl. Creating it opens the cancellable save dialog at once. A success,
 * failure or cancel event each go to the controller first and then move to PausedState or
 * IdleState according to the event's paused flag.
 */
package seo.spider.ui.state;

import seo.spider.spider.FlaggedValue;
import seo.spider.spider.SaveCancelledEvent;
import seo.spider.spider.SaveSuccessEvent;

import uk.co.mivotor.utils.utils.Progress;

public class SavingState extends BaseUiState {

    public SavingState(UiStateContext context) {
        super("UiSavingState", context);
        // Cancelling the dialog calls cancel on the context's command object, which is read when
        // the cancel happens rather than when the state is built.
        getModel().beginSaving(() -> context.getState().cancelDiskOperation());
    }

    @Override
    public void onSaveSuccess(SaveSuccessEvent saveResult) {
        getModel().onSaveSucceeded(saveResult);
        navigateAfterSave(saveResult.isPaused());
    }

    @Override
    public void onSaveFailure(FlaggedValue failure) {
        getModel().onSaveFailed(failure);
        navigateAfterSave(failure.isEnabled());
    }

    @Override
    public void onSaveCancelled(SaveCancelledEvent e) {
        getModel().onSaveDone(e);
        navigateAfterSave(e.isEnabled());
    }

    /**
     * The flag passed in matches the one the controller used in finishDiskAction, so the state and
     * the status bar agree.
     */
    private void navigateAfterSave(boolean paused) {
        if (paused) {
            switchTo(new PausedState(context));
        } else {
            switchTo(new IdleState(context));
        }
    }

    @Override
    public void onSaveProgress(Progress progress) {
        getModel().updateProgress(progress);
    }
}
