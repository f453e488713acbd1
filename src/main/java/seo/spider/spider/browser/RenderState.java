/*
 * Contract for one state of the page render state machine. PageRenderer forwards each queued
 * browser callback to the current state, and its changeState calls exit on the old state and then
 * enter on the new one. Each state decides what an event means to it: IdleState acts on loadUrl,
 * LoadingState on redirects and connection timeouts, and AwaitingFlushState ignores network
 * traffic and waits for onFlushed. getName feeds the log prefix and the name the host records as
 * its renderer state.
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

interface RenderState {

  String getName();

  void enter();

  void exit();

  void loadUrl(String url);

  void onFlushed();

  void onFrameLoadFinished(FrameLoadFinishedInfo event);

  void onFrameLoadFailed(FrameLoadFailedInfo event);

  void onBeforeStartTransaction(BeforeStartTransactionCallback.Params params,
      List<HttpHeader> currentHeaders);

  void onBeforeUrlRequest(BeforeUrlRequestCallback.Params params);

  void onReceiveHeaders(ReceiveHeadersCallback.Params params);

  void onRedirectResponseCodeReceived(RedirectResponseCodeReceived event);

  void onResponseStarted(ResponseStarted event);

  void onRequestCompleted(RequestCompleted event);

  void onResponseBytesReceived(ResponseBytesReceived event);

  void onBackStopTimeout();

  void onConnectionTimeout();

  void onEngineCrashed(EngineCrashed event);
}
