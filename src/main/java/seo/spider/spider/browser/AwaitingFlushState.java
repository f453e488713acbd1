/*
 * Last state before completion, which waits for a flush to come back before the render is declared
 * finished. On entry it asks the owner to flush. The owner queues that flush as a later task,
 * which returns here as onFlushed, finishes the render and moves the owner to DoneState. Every
 * network and frame event overridden here is dropped, so traffic that arrives while waiting cannot
 * change the recorded result.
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

public final class AwaitingFlushState extends DefaultBrowserHandler {
  AwaitingFlushState(RenderContext owner) {
    super("PageRendererASyncAwaitingFlushState", owner);
  }

  @Override
  public void enter() {
    // Through PageRenderer this only queues a task on its single-thread executor, so onFlushed
    // below runs after the current transition and any events already queued, never inside enter.
    owner.onFlushed();
  }

  @Override
  public void onResponseStarted(ResponseStarted responseStarted) {
    // Nothing
  }

  @Override
  public void onBeforeStartTransaction(BeforeStartTransactionCallback.Params params,
      List<HttpHeader> headers) {
    // Nothing
  }

  @Override
  public void onBeforeUrlRequest(BeforeUrlRequestCallback.Params params) {
    // Nothing
  }

  @Override
  public void onRequestCompleted(RequestCompleted completed) {
    // Nothing
  }

  @Override
  public void onReceiveHeaders(ReceiveHeadersCallback.Params params) {
    // Nothing
  }

  @Override
  public void onResponseBytesReceived(ResponseBytesReceived responseBytesReceived) {
    // Nothing
  }

  @Override
  public void onRedirectResponseCodeReceived(RedirectResponseCodeReceived event) {
    // Ignore
  }

  @Override
  public void onFrameLoadFinished(FrameLoadFinishedInfo finished) {
    // Nothing
  }

  @Override
  public void onFrameLoadFailed(FrameLoadFailedInfo failed) {
    // Nothing
  }

  @Override
  public void onFlushed() {
    // The owner switches to DoneState before it notifies its completion listener.
    owner.onRenderComplete();
  }
}
