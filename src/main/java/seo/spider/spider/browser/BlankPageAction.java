/*
 * A render state that waits for the browser to settle on about:blank before the page renderer
 * moves on. Entering starts a load on the shared RenderContext, and leaving stops it. Request
 * completion, frame finish and frame failure all pass their URL to one check, and only about:blank
 * advances the owner to AwaitingFlushState. A connection timeout advances regardless of URL, so
 * the renderer does not stay in this state. Header, byte, redirect and request-start callbacks
 * have no effect here.
 */
package seo.spider.spider.browser;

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

final class BlankPageAction extends DefaultBrowserHandler {
    private static final Logger logger = LogManager.getLogger(BlankPageAction.class);

    BlankPageAction(RenderContext owner) {
        super("PageRendererASyncAwaitingAboutBlankLoadState", owner);
    }

    @Override
    public void enter() {
        // The owner's load is started on entry and stopped in exit, so it lasts exactly as long as
        // this state is current.
        owner.startLoad();
        logger.debug(() -> prefix("stateEntry"));
    }

    @Override
    public void exit() {
        owner.stopLoad();
    }

    /**
     * These network callbacks are left empty because only completion and frame events decide when
     * this state is done.
     */
    @Override
    public void onResponseStarted(ResponseStarted event) {

    }

    @Override
    public void onBeforeStartTransaction(BeforeStartTransactionCallback.Params params, List<HttpHeader> httpHeaders) {

    }

    @Override
    public void onBeforeUrlRequest(BeforeUrlRequestCallback.Params params) {

    }

    @Override
    public void onRequestCompleted(RequestCompleted event) {
        checkUrl(event.urlRequest().url());
    }

    @Override
    public void onReceiveHeaders(ReceiveHeadersCallback.Params params) {

    }

    @Override
    public void onResponseBytesReceived(ResponseBytesReceived event) {

    }

    @Override
    public void onRedirectResponseCodeReceived(final RedirectResponseCodeReceived event) {

    }

    @Override
    public void onFrameLoadFinished(FrameLoadFinishedInfo info) {
        checkUrl(info.getUrl());
    }

    @Override
    public void onFrameLoadFailed(FrameLoadFailedInfo info) {
        checkUrl(info.getUrl());
    }

    /**
     * The comparison is exact and case-sensitive. Any other URL leaves the state unchanged and is
     * only logged at debug level.
     */
    private void checkUrl(final String loadedUrl) {
        if ("about:blank".equals(loadedUrl)) {
            transitionToAwaitingFlush();
        } else {
            logger.debug(() -> prefix("checkDone") + "still waiting on about:blank got " + loadedUrl);
        }
    }

    @Override
    public void onConnectionTimeout() {
        // no response for about:blank, move on to the next state anyway
        logger.warn(prefix("backStopTimerFired") + "failed to get response for about:blank");
        transitionToAwaitingFlush();
    }

    /**
     * Both the URL check and the timeout call this, so every way out of this state leads to the
     * same next state.
     */
    private void transitionToAwaitingFlush() {
        owner.setState(new AwaitingFlushState(owner));
    }
}
