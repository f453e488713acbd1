/*
 * Renders one crawled page in an engine taken from the shared pool and blocks until the render
 * ends. The constructor takes the engine and builds a trace, an event router and the event wiring
 * around it. render subscribes, starts the load through the router and waits on a semaphore that
 * onRenderComplete releases. It then unsubscribes, stores the engine's cookies and marks the page
 * failed on a timeout or a lost allocation. Finally it shuts the router down and returns the
 * engine to the pool. The router calls back into createPage and formatLabel.
 */
package seo.spider.spider.browser;

import com.google.common.util.concurrent.Uninterruptibles;
import com.teamdev.jxbrowser.cookie.Cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.robots.BrowserWrapper;
import seo.spider.config.CookieStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsContext;
import seo.spider.results.ResultsManager;
import seo.spider.spider.CookieUtil;
import seo.spider.spider.CrawlResult;
import seo.spider.spider.DepthUtil;
import seo.spider.spider.HstsHandler;
import seo.spider.spider.SiteUrlMatcher;
import seo.spider.spider.SpiderDelegate;
import seo.spider.util.AppPaths;

import uk.co.mivotor.jxbrowser.HeaderUtils;
import uk.co.mivotor.seospider.cookies.CookieParser;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;

public final class BrowserRenderer implements RenderListener {

    private static final Logger logger = LogManager.getLogger(BrowserRenderer.class);
    /**
     * There is one pool for every renderer, so an engine returned by one render can serve the
     * next.
     */
    private static final EnginePool enginePool = EnginePool.getShared();

    private final MemorySpiderUrl page;
    private final ResultsContext storage;
    private final SpiderConfig config;
    private final EngineInstance engineInstance;
    private final SiteUrlMatcher spider;
    private final RenderTrace renderSession;
    private final RenderEventRouter handler;

    /**
     * It has no initial permits, so render blocks until onRenderComplete releases one.
     */
    private final Semaphore renderSemaphore = new Semaphore(0);
    private final EventWiring eventWiring;

    public BrowserRenderer(MemorySpiderUrl page, ResultsManager resultsManager, CrawlResult startUrl,
                           HstsHandler hstsHandler, SiteUrlMatcher spider, BrowserWrapper browserWrapper, SpiderDelegate delegate) {
        this.page = page;
        this.storage = resultsManager.getStorage(CrawlStorageType.CRAWL);
        this.config = resultsManager.getConfig();
        var userAgent = config.getBrowserConfig().getUserAgent();
        // The engine is taken from the pool here, at construction, and goes back only at the end
        // of render.
        this.engineInstance = enginePool.getEngineInstance(userAgent, config.getRenderConfig().getViewportDimension());
        this.spider = spider;
        this.renderSession = new RenderTrace(engineInstance, page.getEncodedUrl(), enginePool.getRequestCount());
        // The router gets this renderer as its listener, plus createPage and formatLabel as
        // callbacks.
        this.handler = new RenderEventRouter(page, renderSession, config, resultsManager, startUrl, hstsHandler, spider, browserWrapper, delegate, this, engineInstance, this::createPage, this::formatLabel);
        this.eventWiring = new EventWiring(engineInstance, handler);
    }

    public final ResourceData render() {

        logger.debug(() -> String.format("%s rendering starting, pool=%d", formatLabel("render"), enginePool.getPoolSize()));

        // This is false when ten minutes pass with no onRenderComplete. A thread interrupt does
        // not cut the wait short, and the interrupt flag is restored afterwards.
        boolean released;
        try {
            // Subscriptions are made before loadUrl so that events raised by this load reach the
            // router.
            eventWiring.subscribe();

            handler.loadUrl(page.getEncodedUrl());

            // We need the engine to stay in an allocated state and not get closed until this is released one way or the other
            released = Uninterruptibles.tryAcquireUninterruptibly(renderSemaphore, 10, TimeUnit.MINUTES);
        } catch (RuntimeException | Error e) {
            // On an exception or error, the engine is still unsubscribed, the router shut down and
            // the engine returned to the pool before rethrowing. Cookies are not saved on this
            // path.
            eventWiring.unsubscribeAll();
            handler.shutdown();
            enginePool.releaseEngineInstance(engineInstance, page.getStatusCode(), page.getReasonPhrase());
            throw e;
        }

        eventWiring.unsubscribeAll();

        // Store the cookies set while rendering on the page
        saveCookiesToPage(page, engineInstance.getCookies());

        // A timeout, or an engine that is no longer allocated, wipes the page's response data with
        // reset and records the failure reason.
        if (!released || !engineInstance.isAllocated()) {
            page.reset();
            page.setReasonPhrase("Rendering Failed");
        }

        handler.shutdown();

        // The final status code and reason phrase go to the pool, which hands them to the engine's
        // restart.
        enginePool.releaseEngineInstance(engineInstance, page.getStatusCode(), page.getReasonPhrase());

        logger.debug(() -> String.format("%s render done, responseCode: %d, responseMessage: %s, pool=%d",
                formatLabel("render"), page.getStatusCode(), page.getReasonPhrase(), enginePool.getPoolSize()));

        return handler.getResourceData();
    }

    private void saveCookies(String url, List<Cookie> cookies) {
        if (config.getRenderConfig().getCookieStorageMode() != CookieStorageMode.NONE && !cookies.isEmpty()) {
            var setCookies = new ArrayList<String>();
            for (Cookie cookie : cookies) {
                setCookies.addAll(HeaderUtils.toSetCookieHeader(cookie).get("Set-Cookie"));
            }
            Map<String, List<String>> headers = new HashMap<>();
            headers.put("Set-Cookie", setCookies);

            CookieUtil.storeCookies(url, headers);
        }
    }

    /**
     * Turns each browser cookie into Set-Cookie lines and stores them for the page URL, then
     * merges them into the page's cookie collection if configured. Nothing happens when the
     * storage mode is NONE or there are no cookies.
     */
    private void saveCookiesToPage(MemorySpiderUrl page, List<Cookie> cookies) {
        if (config.getRenderConfig().getCookieStorageMode() != CookieStorageMode.NONE && !cookies.isEmpty()) {

            var setCookies = new ArrayList<String>();
            for (Cookie cookie : cookies) {
                setCookies.addAll(HeaderUtils.toSetCookieHeader(cookie).get("Set-Cookie"));
            }
            Map<String, List<String>> headers = new HashMap<>();
            headers.put("Set-Cookie", setCookies);

            CookieUtil.storeCookies(page.getEncodedUrl(), headers);

            if (config.getRenderConfig().isStoreCookiesOnPage()) {
                var cookieCollection = new CookieCollection();
                // Cookies already on the page are added before those from the browser, which are
                // parsed against the page host.
                cookieCollection.addCookies(page.getCookies().getCookies());
                cookieCollection.addCookies(cookies.stream().map(c -> CookieParser.fromBrowserCookie(c, page.getHost())).collect(Collectors.toList()));

                page.setCookieCollection(cookieCollection);
            }
        }
    }

    @Override
    public void onRenderComplete() {
        renderSemaphore.release();
    }

    static void clearEnginePool() {
        enginePool.clearCaches();
    }

    private String formatLabel(String name) {
        return renderSession.describe("", name);
    }

    /**
     * Builds a record for a resource the page loads: one level deeper than the page, internal only
     * if the matcher knows its URL, flagged as a loaded resource and shown under the parent's
     * display URL.
     */
    private MemorySpiderUrl createPage(String url) {
        var newPage = new MemorySpiderUrl(url, storage);
        newPage.setDepth(DepthUtil.increment(page.getDepth()));
        newPage.setInternal(spider.isKnownUrl(newPage.getEncodedUrl()));
        newPage.setLoadedAsAResource(true);
        newPage.setDisplayUrl(page.getDisplayUrl());
        return newPage;
    }

}
