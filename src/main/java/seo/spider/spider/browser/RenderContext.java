package seo.spider.spider.browser;

import java.util.Optional;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.CrawlResult;
import seo.spider.spider.HstsHandler;
import seo.spider.spider.SiteUrlMatcher;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * The callbacks the Javascript renderer needs to call on the {@link PageRenderer}.
 *
 */
interface RenderContext {

  void changeState(DefaultBrowserHandler newState);

  MemorySpiderUrl getResource();

  MemorySpiderUrl resolveResource(String url);

  EngineInstanceApi getHost();

  void putResponse(String url, TimedResource response);

  /**
   * Fetches resource data from the response map for the given URL. Only GET requests to URLs with
   * a valid protocol are looked up.
   *
   * @return The resource data, or empty if not looked up or not in the responses data map
   */
  Optional<TimedResource> findResponse(String url, String method, String context);

  void cancelAjaxWaitTimer();

  /**
   * Schedules the AJAX wait timer for the configured AJAX timeout.
   */
  void startAjaxWaitTimer();

  /**
   * Cancels the backStopTimer and replaces it with a fresh timer.
   *
   * @see PageRenderer#startBackStopTimer()
   */
  void resetBackStopTimer();

  void startBackStopTimer();

  void onRenderComplete();

  SiteUrlMatcher getManager();

  SpiderConfig getConfig();

  CrawlResult getSpider();

  HstsHandler getService();

  String describe(String operation);

  RenderLifecycle getOutput();

  RendererResources getResourceCollector();

  boolean isBaseUrl(String url);

  Optional<EncodedUrl> getRewrittenUrl(String url);

  void onFlushed();

  void setResponseBody(byte[] body);
}
