/*
 * Drives one page render as a state machine. Each browser callback is wrapped in a task and queued
 * on a single-thread executor, where it is handed to the current RenderState, so state handlers
 * run one at a time on that thread. States move the machine forward through changeState, which
 * exits the old state before entering the new one. They reach shared services, the per-URL
 * TimedResource map and the timers through the RenderContext methods. shutdown stops the executor
 * and both timers, after which new callbacks are only logged.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;
import com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived;
import com.teamdev.jxbrowser.net.event.RequestCompleted;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;
import com.teamdev.jxbrowser.net.event.ResponseStarted;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.CrawlResult;
import seo.spider.spider.HstsHandler;
import seo.spider.spider.ResponseHeaderAnalyzer;
import seo.spider.spider.SiteUrlMatcher;
import uk.co.mivotor.jxbrowser.HeaderUtils;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.urlutil.HttpMethod;
import uk.co.mivotor.utils.urlutil.URLUtil;

final class PageRenderer implements RenderContext {

  static final Logger log = LogManager.getLogger(PageRenderer.class);

  /**
   * The thread factory runs when the first task is submitted, so the worker is named after the
   * thread that first calls safeExecute.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(
      runnable -> {
        Thread thread = new Thread(runnable);
        thread.setName("PageRenderer " + Thread.currentThread().getName());
        return thread;
      });

  /**
   * Unlike backStopTimer this timer is never replaced, so it can be scheduled only until
   * cancelAjaxWaitTimer or shutdown cancels it; Timer.schedule throws IllegalStateException after
   * that.
   */
  private final Timer ajaxTimer = new Timer();
  /**
   * Not final because resetBackStopTimer swaps in a fresh Timer after cancelling, which lets the
   * back-stop be started again.
   */
  private Timer backStopTimer = new Timer();
  /**
   * Maps a request URL to its recorded TimedResource; putResponse for a URL already present
   * replaces the earlier entry.
   */
  private final Map<String, TimedResource> responseData = new HashMap<>();
  private final RenderTrace logContext;
  private final MemorySpiderUrl resource;
  private final EngineInstance host;
  private final SpiderConfig config;
  private final ResultsManager results;
  private final CrawlResult spider;
  private final HstsHandler service;
  private final SiteUrlMatcher manager;
  private final RenderListener completionListener;
  private final RenderLifecycle output;
  private final UrlRewriter urlFilter;
  private final RendererResources resourceCollector;
  private final Function<String, MemorySpiderUrl> urlResolver;

  /**
   * Starts as IdleState; within this class it is replaced only by changeState, and its name
   * prefixes every describe message.
   */
  RenderState state;
  /**
   * Null until a state calls setResponseBody; the router reads it through getResponseBody when
   * building ResourceData.
   */
  private byte[] responseBody;

  PageRenderer(RenderTrace logContext, MemorySpiderUrl resource,
      EngineInstance host,
      SpiderConfig config,
      ResultsManager results,
      CrawlResult spider,
      HstsHandler service,
      SiteUrlMatcher manager,
      RenderListener completionListener,
      RenderLifecycle output,
      Function<String,MemorySpiderUrl> urlResolver) {
    this.logContext = logContext;
    this.resource = resource;
    this.host = host;
    this.config = config;
    this.results = results;
    this.spider = spider;
    this.service = service;
    this.manager = manager;
    this.completionListener = completionListener;
    this.output = output;
    urlFilter = new UrlRewriter(resource, config);
    resourceCollector = new RendererResources(this);
    // The constructor sets the idle state directly, so IdleState.enter is not called; only states
    // reached through changeState get enter.
    this.state = new IdleState(this);
    this.urlResolver = urlResolver;
  }

  void loadUrl(String url) {
    // Queued rather than run on the caller's thread, so the load is ordered with the browser
    // events that follow it.
    safeExecute("loadUrl", () -> this.state.loadUrl(url));
  }

  void shutdown() {
    // Tasks already queued still run after shutdown, but later safeExecute calls are refused and
    // logged.
    executor.shutdown();
    ajaxTimer.cancel();
    backStopTimer.cancel();
  }

  List<MemorySpiderUrl> getResources() {
    return resourceCollector.getLoadedResources();
  }

  void onEngineCrashed(EngineCrashed event) {
    safeExecute("engineCrashed", () -> {
      log.error(() -> describe("engineCrashed") + " " + event);
      state.onEngineCrashed(event);
    });
  }

  void onBeforeStartTransaction(BeforeStartTransactionCallback.Params params,
      List<HttpHeader> currentHeaders) {
    safeExecute("beforeStartTransactionCallback", () -> {
      log.debug(() -> String.format("%s %s", describe("beforeStartTransactionCallback"), params));
      state.onBeforeStartTransaction(params, currentHeaders);
    });
  }

  void onBeforeUrlRequest(BeforeUrlRequestCallback.Params params) {
    safeExecute("beforeUrlRequestCallback", () -> {
      log.debug(() -> String.format("%s %s", describe("beforeUrlRequestCallback"), params));
      state.onBeforeUrlRequest(params);
    });
  }

  void onReceiveHeaders(ReceiveHeadersCallback.Params params) {
    safeExecute("receiveHeadersCallback", () -> {
      log.debug(() -> String.format("%s %s", describe("receiveHeadersCallback"), params));
      // Response headers are logged by name on the worker thread before the current state sees
      // them.
      ResponseHeaderAnalyzer.logHeaders(HeaderUtils.groupHeadersByName(params.httpHeaders()), "RESPONSE HEADERS");
      state.onReceiveHeaders(params);
    });
  }

  void onResponseStarted(ResponseStarted event) {
    safeExecute("responseStarted", () -> {
      log.debug(() -> String.format("%s %s", describe("responseStarted"), event));
      state.onResponseStarted(event);
    });
  }

  void onResponseBytesReceived(ResponseBytesReceived event) {
    safeExecute("responseBytesReceived", () -> {
      log.trace(() -> String.format("%s %s", describe("responseBytesReceived"), event));
      state.onResponseBytesReceived(event);
    });
  }

  void onRequestCompleted(RequestCompleted event) {
    safeExecute("requestCompleted", () -> {
      log.debug(() -> String.format("%s %s", describe("requestCompleted"), event));
      state.onRequestCompleted(event);
    });
  }

  void onRedirectResponseCodeReceived(RedirectResponseCodeReceived event) {
    safeExecute("redirectResponseCodeReceived", () -> {
      log.debug(() -> String.format("%s %s", describe("redirectResponseCodeReceived"), event));
      state.onRedirectResponseCodeReceived(event);
    });
  }

  /**
   * The page HTML is read from the host here, on the calling thread and before the task is queued,
   * so it reflects the page when the event arrived.
   */
  void onFrameLoadFinished(FrameLoadFinished event) {
    handleFrameLoadFinished(
        new FrameLoadFinishedInfo(host.getHtml(), resource.getEncodedUrl(), event));
  }

  void onFrameLoadFailed(FrameLoadFailed event) {
    handleFrameLoadFailed(new FrameLoadFailedInfo(resource.getEncodedUrl(), event));
  }

  @Override
  public void changeState(DefaultBrowserHandler newState) {
    log.debug(() -> String
        .format("%schanging PageRenderer state from %s to %s", describe("changeState"),
            state.getName(), newState.getName()));
    host.setRendererState(newState.getName());
    state.exit();
    state = newState;
    state.enter();
  }

  @Override
  public MemorySpiderUrl getResource() {
    return resource;
  }

  @Override
  public MemorySpiderUrl resolveResource(String url) {
    return urlResolver.apply(url);
  }

  @Override
  public EngineInstanceApi getHost() {
    return host;
  }

  @Override
  public void putResponse(String url, TimedResource timedResource) {
    responseData.put(url, timedResource);
  }

  @Override
  public Optional<TimedResource> findResponse(String url, String method, String context) {
    TimedResource response = null;
    // Example: a POST, or a URL that fails usesValidProtocol, returns empty without a warning; a
    // GET to a valid URL missing from the map logs the whole map and also returns empty.
    if (HttpMethod.isGetMethod(method) && URLUtil.usesValidProtocol(url)) {
      response = responseData.get(url);
      if (response == null) {
        log.warn(() ->
            String.format("%sFailed to find resource URL '%s' in render response data map %s",
                describe(context), url, this.responseData));
      }
    }
    return Optional.ofNullable(response);
  }

  @Override
  public RendererResources getResourceCollector() {
    return resourceCollector;
  }

  @Override
  public SiteUrlMatcher getManager() {
    return manager;
  }

  @Override
  public SpiderConfig getConfig() {
    return config;
  }

  @Override
  public CrawlResult getSpider() {
    return spider;
  }

  @Override
  public HstsHandler getService() {
    return service;
  }

  @Override
  public String describe(String operation) {
    return logContext.describe(state.getName(), operation);
  }

  @Override
  public void startAjaxWaitTimer() {
    log.debug(() -> String.format("%s AJAX timer will fire in %d seconds",
        describe("startAjaxWaitTimer"),
        TimeUnit.MILLISECONDS.toSeconds(config.getAdvancedConfig().getAjaxTimeoutMillis())));
    // Example: an AJAX timeout of 5000 ms is logged as 5 seconds; toSeconds truncates, so 1500 ms
    // is logged as 1.
    ajaxTimer.schedule(new AjaxWaitTask(this), config.getAdvancedConfig().getAjaxTimeoutMillis());
  }

  @Override
  public void cancelAjaxWaitTimer() {
    ajaxTimer.cancel();
  }

  @Override
  public void startBackStopTimer() {
    log.debug(() -> String.format("%s will fire in %d minutes", describe("startBackStopTimer"), 2));
    // The back-stop delay is fixed at two minutes, 120000 ms, whatever the config holds.
    backStopTimer.schedule(new BackStopTask(this), TimeUnit.MINUTES.toMillis(2));
  }

  @Override
  public void resetBackStopTimer() {
    // Timer.cancel is permanent, so a new Timer is needed for the next startBackStopTimer; a task
    // that is already running is not interrupted.
    backStopTimer.cancel();
    backStopTimer = new Timer();
  }

  @Override
  public void onRenderComplete() {
    log.debug(() -> describe("renderComplete"));
    // The state changes before the listener is told, so DoneState.enter has already removed the
    // page URL from the loaded resources when the listener reacts.
    changeState(new DoneState(this));
    completionListener.onRenderComplete();
  }

  @Override
  public RenderLifecycle getOutput() {
    return output;
  }

  @Override
  public boolean isBaseUrl(String url) {
    return urlFilter.isBaseUrl(url);
  }

  @Override
  public Optional<EncodedUrl> getRewrittenUrl(String url) {
    return urlFilter.rewriteEncodedUrl(url);
  }

  @Override
  public void onFlushed() {
    // Queued, not run inline: when AwaitingFlushState.enter calls this, its onFlushed runs as a
    // later task after the transition has finished.
    safeExecute("flushed", () -> {
      log.debug(() -> describe("flushed"));
      state.onFlushed();
    });
  }

  @Override
  public void setResponseBody(byte[] body) {
    responseBody = body;
  }

  public byte[] getResponseBody() {
    return responseBody;
  }

  private boolean shouldIgnore(String url, Boolean mainFrame) {
    // Only about:blank loads in sub-frames are ignored; the main frame's about:blank still reaches
    // the state. When the URL is about:blank, a null mainFrame throws NullPointerException on
    // unboxing.
    return isAboutBlank(url) && !mainFrame;
  }

  private boolean isAboutBlank(String url) {
    return "about:blank".equalsIgnoreCase(url);
  }

  private String rewriteUrl(String url) {
    // Falls back to the URL unchanged when no rewrite applies, for example for the base URL itself
    // or a non-web protocol.
    return getRewrittenUrl(url).map(EncodedUrl::getUrl).orElse(url);
  }

  private void handleFrameLoadFinished(FrameLoadFinishedInfo data) {
    safeExecute("frameLoadFinished", () -> {
      boolean ignoreEvent = shouldIgnore(data.getUrl(), data.isMainFrame());
      log.debug(() -> String
          .format("%s data: %s, ignoreEvent:%s", describe("frameLoadFinished"), data,
              ignoreEvent));
      if (!ignoreEvent) {
        state.onFrameLoadFinished(data);
      }
    });
  }

  private void handleFrameLoadFailed(FrameLoadFailedInfo data) {
    safeExecute("frameLoadFailed", () -> {
      // Failures are matched against the rewritten URL, while finishes use the URL as reported;
      // either way the state still receives the original data.
      String rewrittenUrl = rewriteUrl(data.getUrl());
      boolean ignoreEvent = shouldIgnore(rewrittenUrl, data.isMainFrame());
      log.debug(() -> String
          .format("%s data: %s, rewrittenUrl: %s, ignoreEvent: %s",
              describe("frameLoadFailed"), data, rewrittenUrl, ignoreEvent));
      if (!ignoreEvent) {
        state.onFrameLoadFailed(data);
      }
    });
  }


  /**
   * isShutdown is checked first, so after shutdown the task is dropped with a warning instead of
   * being handed to the executor.
   */
  private void safeExecute(String name, Runnable task) {
    if (!executor.isShutdown()) {
      executor.execute(task);
    } else {
      log.warn(() -> String.format("%s failed to execute %s", describe("safeExecute"), name));
    }
  }
}
