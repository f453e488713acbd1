/*
 * Base for the diff-generation states: each event and cancel, by default, only logs a warning that
 * names the event and the state, so a subclass overrides just the events it expects. finish holds
 * the shared ending. It reports an abort or a failure, depending on the cancel reason, then tells
 * the controller to finish the crawl.
 */
package uk.co.mivotor.seospider.state.diffgen;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.LoadFailureData;
import seo.spider.spider.SpiderContext;
import seo.spider.spider.SpiderStateMachine;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Progress;

public abstract class DiffGenState implements DiffGenCallback {
    private static final Logger log = LogManager.getLogger(DiffGenState.class);
    private final String stateName;
    /**
     * Package-private so the subclasses in this package can drive the state machine and listener
     * directly.
     */
    SpiderStateMachine controller;
    SpiderContext ui;

    public DiffGenState(SpiderStateMachine controller, SpiderContext ui, String stateName) {
        this.controller = controller;
        this.ui = ui;
        this.stateName = stateName;
    }

    public String getStateName() {
        return stateName;
    }

    public void start() {
    }

    public void cancel(CancelReason cancelReason) {
        log.warn(() -> unexpectedMessage("cancel") + " " + cancelReason);
    }

    @Override
    public void onSuccess() {
        log.warn(() -> unexpectedMessage("genSuccess"));
    }

    @Override
    public void onFailed(LoadFailureData loadFailureData) {
        log.warn(() -> unexpectedMessage("genFailed"));
    }

    @Override
    public void onCancelled() {
        log.warn(() -> unexpectedMessage("genCancelled"));
    }

    @Override
    public void onProgress(Progress progress) {
        log.warn(() -> unexpectedMessage("genProgressUpdate"));
    }

    void finish(CancelReason cancelReason) {
        // Cancellable reasons show as a plain abort; other reasons become a failure carrying the
        // reason's message.
        if (cancelReason.isCancellable()) {
            ui.getListener().onAborted();
        } else {
            LoadFailureData loadFailureData = new LoadFailureData(cancelReason.getMessage());
            ui.getListener().onFailed(loadFailureData);
        }

        // Runs on both branches, so every call to finish ends the crawl.
        controller.finishCrawl();
    }

    private String unexpectedMessage(String event) {
        // For example, a progress update reaching a state that doesn't expect it logs
        // UNEXPECTED_MESSAGE: 'genProgressUpdate' in state '<name>'.
        return String.format("UNEXPECTED_MESSAGE: '%s' in state '%s'",
                event, stateName);
    }
}
