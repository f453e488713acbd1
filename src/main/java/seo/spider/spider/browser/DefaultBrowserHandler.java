/*
 * Base render state for one url. Every browser, network and timer event logs a warning that it is
 * invalid in this state, so subclasses override only the events they expect. enter and exit do
 * nothing. An engine crash is handled in any state that doesn't override it: the current resource
 * gets a zero response code and a message with the exit code, and the owner is notified.
 * startShutdown is the shared path subclasses use to end a render: it flushes, cleans up, then
 * hands over to a blank-page or awaiting-flush state.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;
import com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived;
import com.teamdev.jxbrowser.net.event.RequestCompleted;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;
import com.teamdev.jxbrowser.net.event.ResponseStarted;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Default render state: logs every event as invalid for the state.
 */
public class DefaultBrowserHandler implements RenderState {
    private static final Logger logger = LogManager.getLogger(DefaultBrowserHandler.class);
    private final String name;
    final RenderContext owner;

    DefaultBrowserHandler(String name, RenderContext owner) {
        this.name = name;
        this.owner = owner;
    }

    final void register(DefaultBrowserHandler state) {
        this.owner.register(state);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public void enter() {
        // no default implementation
    }

    @Override
    public void exit() {
        // no default implementation
    }

    @Override
    public void loadUrl(String url) {
        // The message is built inside a supplier, so the string is only formatted when warn
        // logging is enabled.
        logger.warn(() -> invalidEventMessage("loadUrl", "url=" + url));
    }


    @Override
    public void onFlushed() {
        logger.warn(() -> invalidEventMessage("flushed", ""));
    }

    @Override
    public void onFrameLoadFinished(FrameLoadFinishedInfo eventArgs) {
        logger.warn(() -> invalidEventMessage("frameLoadFinished", eventArgs.toString()));
    }

    @Override
    public void onFrameLoadFailed(FrameLoadFailedInfo eventArgs) {
        logger.warn(() -> invalidEventMessage("frameLoadFailed", eventArgs.toString()));
    }

    @Override
    public void onBeforeStartTransaction(BeforeStartTransactionCallback.Params args, List<HttpHeader> headers) {
        logger.warn(() -> invalidEventMessage("beforeStartTransactionCallback", args.toString()));
    }

    @Override
    public void onBeforeUrlRequest(BeforeUrlRequestCallback.Params args) {
        logger.warn(() -> invalidEventMessage("beforeUrlRequestCallback", args.toString()));
    }

    @Override
    public void onReceiveHeaders(ReceiveHeadersCallback.Params args) {
        logger.warn(() -> invalidEventMessage("receiveHeadersCallback", args.toString()));
    }

    @Override
    public void onRedirectResponseCodeReceived(RedirectResponseCodeReceived args) {
        logger.warn(() -> invalidEventMessage("redirectResponseCodeReceived", args.toString()));
    }

    @Override
    public void onResponseStarted(ResponseStarted args) {
        logger.warn(() -> invalidEventMessage("responseStarted", args.toString()));
    }

    @Override
    public void onRequestCompleted(RequestCompleted args) {
        logger.warn(() -> invalidEventMessage("requestCompleted", args.toString()));
    }

    @Override
    public void onResponseBytesReceived(ResponseBytesReceived args) {
        logger.warn(() -> invalidEventMessage("responseBytesReceived", args.toString()));
    }

    @Override
    public void onBackStopTimeout() {
        logger.warn(() -> invalidEventMessage("ajaxWaitTimerFired", ""));
    }

    @Override
    public void onConnectionTimeout() {
        logger.warn(() -> invalidEventMessage("backStopTimerFired", ""));
    }

    @Override
    public void onEngineCrashed(EngineCrashed event) {
        MemorySpiderUrl current = owner.getCurrent();
        // Code 0 is stored because a crash yields no HTTP status to record.
        current.setResponseCode(0);
        current.setResponseMessage("Rendering Engine Crashed with exit code: " + event.exitCode());
        owner.notifyCrashed();
    }

    private String invalidEventMessage(String event, String details) {
        // The result is the owner's prefix for the event name, then "Invalid event ", then the
        // details; for loadUrl the details read "url=" followed by the url.
        return String.format("%sInvalid event %s", prefix(event), details);
    }

    final String prefix(String event) {
        return owner.prefix(event);
    }

    /**
     * Starts shutting down the render by loading a blank page.
     */
    final void startShutdown() {
        logger.debug(() -> prefix("startShutdown"));

        // Flush notification and cleanup run before the blank-page attempt, so both branches below
        // follow them.
        owner.getFlusher().onFlushed();
        owner.cleanup();

        // If the engine accepts about:blank, BlankPageAction is registered to handle that load. If
        // it refuses, the state moves straight to AwaitingFlushState.
        if (owner.getEngineInstance().tryLoadUrl("about:blank")) {
            register(new BlankPageAction(owner));
        } else {
            owner.setState(new AwaitingFlushState(owner));
        }
    }
}
