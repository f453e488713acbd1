/*
 * Receives the raw JxBrowser callbacks for one page and splits each between PageRendererContext
 * and PageRenderer. The context decides the browser's answer (headers, cancel, cookies,
 * authentication, certificates), and the renderer feeds the event into its state machine. Request
 * and frame events pass a URL filter first. Cookie and certificate callbacks skip that filter and
 * go straight to the context. getResourceData merges the renderer's loaded resources with the
 * context's pending URLs and the captured response body.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.CanGetCookiesCallback;
import com.teamdev.jxbrowser.net.callback.CanSetCookieCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;
import com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived;
import com.teamdev.jxbrowser.net.event.RequestCompleted;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;
import com.teamdev.jxbrowser.net.event.ResponseStarted;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.CrawlResult;
import seo.spider.spider.HstsHandler;
import seo.spider.spider.SiteUrlMatcher;
import seo.spider.spider.SpiderDelegate;
import seo.spider.robots.BrowserWrapper;
import seo.spider.url.UrlOperations;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Routes the JxBrowser network and navigation callbacks to the {@link PageRendererContext} and the
 * {@link PageRenderer}, ignoring local network URLs and blocked URLs.
 *
 * @see PageRenderer
 */
final class RenderEventRouter {

  private static final Logger logger = LogManager.getLogger(RenderEventRouter.class);

  private final PageRendererContext rendererContext;
  private final PageRenderer renderer;

  RenderEventRouter(MemorySpiderUrl resource,
      RenderTrace logContext,
      SpiderConfig config,
      ResultsManager results,
      CrawlResult spider,
      HstsHandler service,
      SiteUrlMatcher manager,
      BrowserWrapper ui,
      SpiderDelegate delegate,
      RenderListener completionListener,
      EngineInstance host,
      Function<String,MemorySpiderUrl> urlResolver,
      BiConsumer<String,List<Cookie>> cookieConsumer) {

    // The same context object is also passed to PageRenderer as its RenderLifecycle output, so
    // both see one shared instance.
    rendererContext = new PageRendererContext(logContext,
        resource,
        config,
        manager,
        ui,
        delegate,
        urlResolver,
        cookieConsumer);

    renderer = new PageRenderer(logContext,
        resource,
        host,
        config,
        results,
        spider,
        service,
        manager,
        completionListener,
        rendererContext,
        urlResolver);
  }

  void loadUrl(String url) {
    renderer.loadUrl(url);
  }

  void shutdown() {
    renderer.shutdown();
  }

  ResourceData getResourceData() {
    // Loaded resources come first, then pending URLs; the lists are simply concatenated, so a URL
    // present in both appears twice.
    List<MemorySpiderUrl> list = new ArrayList<>();
    list.addAll(renderer.getResources());
    list.addAll(rendererContext.getPendingUrls());
    return new ResourceData(list, renderer.getResponseBody());
  }

  void onEngineCrashed(EngineCrashed crashed) {
    // The context is reset synchronously before the crash is queued for the renderer's current
    // state.
    rendererContext.reset();
    renderer.onEngineCrashed(crashed);
  }

  BeforeStartTransactionCallback.Response onBeforeStartTransaction(
      BeforeStartTransactionCallback.Params params) {
    // Defaults to proceed, so a filtered request still goes ahead with its own headers; filtering
    // only hides it from the context and the renderer.
    BeforeStartTransactionCallback.Response response = BeforeStartTransactionCallback.Response
        .proceed();
    if (allowRequest("beforeStartTransactionCallback", params.urlRequest())) {
      List<HttpHeader> list = rendererContext.onBeforeStartTransaction(params);
      // An empty list means the context wants no override, so the renderer is given the request's
      // own headers and sees the headers that will be sent in either case.
      if (!list.isEmpty()) {
        response = BeforeStartTransactionCallback.Response.override(list);
      } else {
        list = params.httpHeaders();
      }
      renderer.onBeforeStartTransaction(params, list);
    }
    return response;
  }

  BeforeUrlRequestCallback.Response onBeforeUrlRequest(BeforeUrlRequestCallback.Params params) {
    // Defaults to cancel, unlike the other callbacks, so a private-network or rejected URL is not
    // loaded at all.
    BeforeUrlRequestCallback.Response response = BeforeUrlRequestCallback.Response.cancel();
    if (allowRequest("beforeUrlRequestCallback", params.urlRequest())) {
      response = rendererContext.onBeforeUrlRequest(params);
      // Requests the context cancels are not reported to the renderer.
      if (!response.equals(BeforeUrlRequestCallback.Response.cancel())) {
        renderer.onBeforeUrlRequest(params);
      }
    }
    return response;
  }

  ReceiveHeadersCallback.Response onReceiveHeaders(ReceiveHeadersCallback.Params params) {
    ReceiveHeadersCallback.Response response = ReceiveHeadersCallback.Response.proceed();
    if (allowRequest("receiveHeadersCallback", params.urlRequest())) {
      response = rendererContext.onReceiveHeaders(params);
      // The renderer is told whatever response the context chose, unlike onBeforeUrlRequest.
      renderer.onReceiveHeaders(params);
    }
    return response;
  }

  /**
   * Cookie decisions go to the context without the URL filter.
   */
  CanGetCookiesCallback.Response onCanGetCookies(CanGetCookiesCallback.Params params) {
    return rendererContext.onCanGetCookies(params);
  }

  CanSetCookieCallback.Response onCanSetCookie(CanSetCookieCallback.Params params) {
    return rendererContext.onCanSetCookie(params);
  }

  void onAuthenticate(AuthenticateCallback.Params params, AuthenticateCallback.Action action) {
    // Authentication params carry a plain URL rather than a UrlRequest; a filtered URL is not
    // passed to the context, so the action is left untouched here.
    if (allowUrl("authenticateCallback", params.url())) {
      rendererContext.onAuthenticate(params, action);
    }
  }

  VerifyCertificateCallback.Response onVerifyCertificate(VerifyCertificateCallback.Params params) {
    return rendererContext.onVerifyCertificate(params);
  }

  void onResponseStarted(ResponseStarted event) {
    if (allowRequest("responseStarted", event.urlRequest())) {
      renderer.onResponseStarted(event);
    }
  }

  void onResponseBytesReceived(ResponseBytesReceived event) {
    if (allowRequest("responseBytesReceived", event.urlRequest())) {
      renderer.onResponseBytesReceived(event);
    }
  }

  void onRequestCompleted(RequestCompleted event) {
    if (allowRequest("requestCompleted", event.urlRequest())) {
      renderer.onRequestCompleted(event);
    }
  }

  void onRedirectResponseCodeReceived(RedirectResponseCodeReceived event) {
    if (allowRequest("redirectResponseCodeReceived", event.urlRequest())) {
      renderer.onRedirectResponseCodeReceived(event);
    }
  }

  void onFrameLoadFinished(FrameLoadFinished event) {
    if (allowUrl("frameLoadFinished", event.url())) {
      renderer.onFrameLoadFinished(event);
    }
  }


  void onFrameLoadFailed(FrameLoadFailed event) {
    if (allowUrl("frameLoadFailed", event.url())) {
      renderer.onFrameLoadFailed(event);
    }
  }

  private static void logIgnored(String event, String url, String reason) {
    logger.debug(() -> "Ignoring " + event + ", url: " + url + ", reason: " + reason);
  }

  private boolean allowUrl(String event, String url) {
    boolean allowed = true;
    // The private-network check runs first, so a URL that is both local and rejected is logged
    // with the local-network reason.
    if (isLocalNetworkUrl(url)) {
      logIgnored(event, url, "Local Network URL");
      allowed = false;
    } else if (rendererContext.isRejected(url)) {
      logIgnored(event, url, "Blocked by LoadResourceCallback");
      allowed = false;
    }
    return allowed;
  }

  private boolean allowRequest(String event, UrlRequest request) {
    return allowUrl(event, request.url());
  }

  private boolean isLocalNetworkUrl(String url) {
    return UrlOperations.isOnPrivateNetwork(url);
  }
}
