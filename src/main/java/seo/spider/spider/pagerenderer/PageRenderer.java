/*
 * Renders one crawled page in a headless Chrome tab over the DevTools protocol and returns the
 * pages gathered while rendering. renderPage calls doRender, which opens a tab from the shared
 * launcher, creates a session, sets emulation and event listeners, applies stored cookies, asks
 * the current RenderState to load the URL, then blocks on a semaphore until onRenderOutcome
 * releases it. DevTools events come in on listener callbacks, are submitted under this object's
 * monitor to the session's executor, and are handled there by the current RenderState. State
 * objects call back through the Renderer methods to schedule timeouts, record the pending URL, add
 * rendered pages or report a crash. The result is the directly rendered pages followed by those
 * held by the result collector.
 */
package seo.spider.spider.pagerenderer;

import com.github.kklisura.cdt.launch.exceptions.ChromeProcessException;
import com.github.kklisura.cdt.protocol.commands.Emulation;
import com.github.kklisura.cdt.protocol.commands.Fetch;
import com.github.kklisura.cdt.protocol.commands.Network;
import com.github.kklisura.cdt.protocol.commands.Page;
import com.github.kklisura.cdt.protocol.events.fetch.AuthRequired;
import com.github.kklisura.cdt.protocol.events.fetch.RequestPaused;
import com.github.kklisura.cdt.protocol.events.network.LoadingFailed;
import com.github.kklisura.cdt.protocol.events.network.RequestWillBeSent;
import com.github.kklisura.cdt.protocol.events.network.ResponseReceived;
import com.github.kklisura.cdt.protocol.events.page.JavascriptDialogOpening;
import com.github.kklisura.cdt.protocol.events.page.LoadEventFired;
import com.github.kklisura.cdt.protocol.types.fetch.RequestPattern;
import com.github.kklisura.cdt.protocol.types.fetch.RequestStage;
import com.github.kklisura.cdt.protocol.types.network.CookieParam;
import com.github.kklisura.cdt.services.exceptions.ChromeDevToolsInvocationException;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CookieStorageMode;
import seo.spider.config.RenderWindowSize;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.executor.TaskExecutor;
import seo.spider.url.UrlResolver;
import seo.spider.spider.CrawlCallbacks;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.PageAttributes;
import seo.spider.spider.RenderContext;
import seo.spider.spider.SpiderQueue;
import seo.spider.spider.SpiderState;
import seo.spider.spider.pagerenderer.devtools.CdpLauncher;
import seo.spider.spider.pagerenderer.devtools.CdpRenderOutcome;
import seo.spider.spider.pagerenderer.devtools.CdpSession;
import seo.spider.spider.pagerenderer.devtools.CdpTabHandle;
import seo.spider.spider.pagerenderer.devtools.CookieFormatter;
import seo.spider.spider.pagerenderer.devtools.CrashedRenderState;
import seo.spider.spider.pagerenderer.devtools.InitialRenderState;
import seo.spider.spider.pagerenderer.devtools.RenderLatch;
import seo.spider.spider.pagerenderer.devtools.RenderState;
import seo.spider.spider.pagerenderer.devtools.RenderStateHolder;
import seo.spider.spider.pagerenderer.devtools.Renderer;

import uk.co.mivotor.seospider.cookies.CookieStore2;
import uk.co.mivotor.seospider.data.CrawledPage;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.RenderErrorUtil;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class PageRenderer implements Renderer {

    private static final Logger logger = LogManager.getLogger(PageRenderer.class);
    /**
     * Static, so every PageRenderer opens its tabs from this one launcher, and shutdownLauncher
     * closes it for all of them.
     */
    private static final CdpLauncher cdpLauncher = new CdpLauncher(false);

    /**
     * Tab and session of the current attempt, reassigned on each retry and null until doRender
     * sets them, so handleCrash, dispatch and the cookie and emulation helpers need doRender to
     * have started.
     */
    private CdpTabHandle tab;
    private CdpSession session;

    private final CrawledPage page;
    private final SpiderConfig config;
    private final CrawlCallbacks crawlCallbacks;
    private final SpiderQueue spiderQueue;
    private final SpiderState spiderState;
    private final CrawlContext urlFilter;
    private final RendererRegistry rendererRegistry;
    private final RenderResultCollector resultCollector;
    /**
     * Starts with no permits, so doRender's acquire blocks until onRenderOutcome releases one.
     */
    private final Semaphore renderSemaphore = new Semaphore(0);

    private Timer timer;
    private final RenderLatch renderLatch = new RenderLatch();
    /**
     * Pages added by states during rendering; markRenderFailed empties it, so a crash discards
     * whatever was gathered.
     */
    private final List<CrawledPage> renderedPages = new ArrayList<>();
    /**
     * Must be set through setPendingUrl before isPendingUrl is called, because that calls equals
     * on this field.
     */
    private String pendingUrl;
    private String chromeInstanceId;
    /**
     * Every state is wrapped in a RenderStateHolder; the initial one is assigned directly, so this
     * class makes no onEnter call for it.
     */
    private RenderState state = new RenderStateHolder(new InitialRenderState(this));

    /**
     * Each renderer gets its own registry and result collector; the collector is given createPage,
     * so pages it builds take this page's origin, attributes and link source.
     */
    public PageRenderer(CrawledPage page, SpiderConfig config, CrawlCallbacks crawlCallbacks, SpiderQueue spiderQueue,
            SpiderState spiderState, CrawlContext urlFilter, TaskExecutor taskExecutor, RenderContext renderContext) {
        this.page = page;
        this.config = config;
        this.crawlCallbacks = crawlCallbacks;
        this.spiderQueue = spiderQueue;
        this.spiderState = spiderState;
        this.urlFilter = urlFilter;
        this.rendererRegistry = new RendererRegistry(renderContext);
        this.resultCollector = new RenderResultCollector(taskExecutor, this::createPage);
    }

    public final List<CrawledPage> renderPage() {
        // Creating the tab is tried twice; any other failure ends the attempt.
        int retriesLeft = 2;
        while (retriesLeft > 0) {
            try {
                doRender();
                // A completed render leaves the loop without using the second try.
                break;
            } catch (CdpTabCreateException ex) {
                retriesLeft--;
                // After the second failed tab creation the loop ends with only a warning, and the
                // results gathered so far are still returned below.
                if (retriesLeft == 0) {
                    logger.warn(() -> "Failed to create Cdp Tab after 2 tries, pageUrl:" + page.getUrl()
                            + ", chromeInstanceId:" + chromeInstanceId + ", " + ex, ex);
                }
            } catch (ChromeProcessException ex) {
                // A process error is reported to the callbacks and is not retried.
                handleProcessException(ex);
                logger.error(() -> "Chrome Process Exception " + page.getUrl() + ", " + ex, ex);
                break;
            } catch (Exception ex) {
                logger.error(() -> "Failed to render " + page.getUrl() + ", " + ex, ex);
                break;
            }
        }
        // Reached on every exit path, including failures, so callers always get a new list, which
        // may be empty.
        return collectResults();
    }

    @Override
    public synchronized void setState(RenderState state) {
        logger.debug(() -> "changing state from " + this.state.getName() + " to " + state.getName() + ", chromeInstanceId:" + chromeInstanceId);
        this.state = new RenderStateHolder(state);
        this.state.onEnter();
    }

    @Override
    public String getStateName() {
        return state.getName();
    }

    @Override
    public CrawledPage getPage() {
        return page;
    }

    @Override
    public void handleCrash(String message) {
        // Order matters: the crashed state goes in first so later events reach it, then the tab is
        // ended, the timeout cancelled, the page marked failed, and last the semaphore is released
        // so doRender stops waiting.
        setState(new CrashedRenderState(this, message));
        tab.terminate();
        cancelTimeout();
        markRenderFailed();
        onRenderOutcome(CdpRenderOutcome.CRASHED);
    }

    @Override
    public SpiderConfig getConfig() {
        return config;
    }

    @Override
    public CrawlCallbacks getCrawlCallbacks() {
        return crawlCallbacks;
    }

    @Override
    public CrawlContext getUrlFilter() {
        return urlFilter;
    }

    @Override
    public CdpSession getSession() {
        return session;
    }

    @Override
    public Optional<EncodedUrl> getRewrittenUrl(final String url) {
        // Stays empty for the page's own URL, for a URL whose protocol URLUtil rejects, and when
        // the page URL itself is malformed; otherwise it is whatever UrlResolver.resolve returns
        // using the configured rewrite and encoding options.
        Optional<EncodedUrl> encodedUrl = Optional.empty();
        if (!isPageUrl(url) && URLUtil.usesValidProtocol(url)) {
            try {
                encodedUrl = UrlResolver.resolve(url, new URL(page.getUrl()), config.getUrlRewrite(),
                        config.getAdvanced().getRewriteOption(), config.getAdvanced().getEncodingOption());
            } catch (MalformedURLException ex) {
                logger.error("getRewrittenEncodedURL failed to get encodedBaseUrl", ex);
            }
        }
        return encodedUrl;
    }

    @Override
    public RendererRegistry getRendererRegistry() {
        return rendererRegistry;
    }

    @Override
    public RenderResultCollector getResultCollector() {
        return resultCollector;
    }

    @Override
    public RenderLatch getRenderLatch() {
        return renderLatch;
    }

    @Override
    public CrawledPage createPage(final String url) {
        // The new page keeps the original page's origin and link source, gets its attributes
        // through PageAttributes.copy, and is filtered on its own URL rather than inheriting the
        // original's filter result.
        CrawledPage crawledPage = new CrawledPage(url, page.getOrigin());
        crawledPage.setAttributes(PageAttributes.copy(page.getAttributes()));
        crawledPage.setFilterResult(urlFilter.filter(crawledPage.getUrl()));
        crawledPage.setFromRendering(true);
        crawledPage.setLinkSource(page.getLinkSource());
        return crawledPage;
    }

    @Override
    public List<CrawledPage> getRenderedPages() {
        return renderedPages;
    }

    @Override
    public SpiderQueue getSpiderQueue() {
        return spiderQueue;
    }

    @Override
    public SpiderState getSpiderState() {
        return spiderState;
    }

    @Override
    public void scheduleTimeout(final long delayMillis) {
        // Replaces the timer field, so cancelTimeout can only stop the most recently scheduled
        // timer; RenderTimeoutTask runs on that timer's thread after delayMillis.
        timer = new Timer();
        timer.schedule(new RenderTimeoutTask(this), delayMillis);
    }

    @Override
    public void cancelTimeout() {
        // Does nothing when no timer is scheduled, and clearing the field makes a repeated call a
        // no-op.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setPendingUrl(final String url) {
        pendingUrl = url;
    }

    @Override
    public boolean isPendingUrl(final String url) {
        return pendingUrl.equals(url);
    }

    @Override
    public final boolean isPageUrl(final String url) {
        return url.equals(page.getUrl());
    }

    @Override
    public void onRenderOutcome(final CdpRenderOutcome outcome) {
        // The outcome value is not used here; any outcome, CRASHED included, only lets doRender's
        // wait finish.
        renderSemaphore.release();
    }

    @Override
    public String getChromeInstanceId() {
        return chromeInstanceId;
    }

    public static void shutdownLauncher() {
        // Shuts down the launcher shared by all instances, not just this renderer's.
        cdpLauncher.shutdown();
    }

    private void doRender() throws CdpTabCreateException {
        // Try-with-resources closes the tab handle however the block exits, including when
        // createSession throws CdpTabCreateException.
        try (CdpTabHandle tabHandle = cdpLauncher.openTab()) {
            this.tab = tabHandle;
            this.chromeInstanceId = tabHandle.getChromeInstanceId();
            logger.debug(() -> "render pageUrl:" + page.getUrl() + ", chromeInstanceId:" + chromeInstanceId);

            // The session has to exist first, because configureTab and applyStoredCookies both act
            // through it.
            session = createSession(tabHandle);
            configureTab(config.getPersistableState());
            applyStoredCookies();

            // Loading is left to the current state; the outcome arrives later through the event
            // handlers, hence the wait that follows.
            getState().load(page.getUrl());
            // Blocks until a render outcome releases the semaphore.
            renderSemaphore.acquireUninterruptibly();

            // Clears cache and cookies and closes the session before the tab handle is closed at
            // the end of the try block.
            prepareTab(tabHandle);
            logger.debug(() -> "render complete pageUrl:" + page.getUrl() + ", chromeInstanceId:" + chromeInstanceId);
        }
    }

    private void markRenderFailed() {
        // Clears the page's render data and the pages gathered so far, sets the failure status,
        // then notifies the callbacks once.
        RenderErrorUtil.clearRenderData(page);
        page.setStatus("Rendering Failed");
        renderedPages.clear();
        crawlCallbacks.onRenderFailed();
    }

    private void handleProcessException(final ChromeProcessException ex) {
        // Only a cause whose text begins with the IOException message Java gives when a program
        // cannot be started counts as a launch failure; any other process error is only logged by
        // renderPage.
        final String cause = ex.getCause() != null ? ex.getCause().toString() : "";
        if (cause.startsWith("java.io.IOException: Cannot run program")) {
            crawlCallbacks.onChromeLaunchFailure(cause);
        }
    }

    private synchronized RenderState getState() {
        return state;
    }

    private CdpSession createSession(final CdpTabHandle tabHandle) throws CdpTabCreateException {
        try {
            // Any exception here terminates the tab and becomes CdpTabCreateException, the one
            // failure renderPage retries; the empty message leaves the details to the warning
            // logged below.
            return tabHandle.createSession();
        } catch (final Exception ex) {
            logger.warn(() -> "createCdpTab fail, pageUrl:" + page.getUrl() + ", chromeInstanceId:" + chromeInstanceId + ", " + ex, ex);
            tabHandle.terminate();
            throw new CdpTabCreateException("");
        }
    }

    private void applyStoredCookies() {
        // Cookies are looked up by the page URL and set one by one, so a rejected cookie is logged
        // and skipped while the rest are still applied.
        final List<CookieParam> storedCookies = CookieStore2.getCookies(page.getUrl());
        if (!storedCookies.isEmpty()) {
            storedCookies.forEach(this::setCookie);
        }
    }

    private void setCookie(final CookieParam cookie) {
        try {
            session.getNetwork().setCookies(List.of(cookie));
        } catch (ChromeDevToolsInvocationException ex) {
            logger.warn(() -> "Failed to set cookie , pageUrl:" + page.getUrl() + ", chromeInstanceId:"
                    + chromeInstanceId + ", cookie:" + CookieFormatter.format(cookie) + ", " + ex.getMessage());
        }
    }

    private void configureTab(final SpiderConfigPersistableState persistableState) {
        // Each helper registers its listeners before it calls enable on that DevTools domain.
        applyEmulation(persistableState);
        enableFetchInterception();
        enableNetworkEvents();
        enablePageEvents();
    }

    private void prepareTab(final CdpTabHandle tabHandle) {
        clearBrowserData();
        tabHandle.closeSession(session);
    }

    private List<CrawledPage> collectResults() {
        final List<CrawledPage> pages = new ArrayList<>();
        pages.addAll(renderedPages);
        pages.addAll(resultCollector.getPages());
        return pages;
    }

    private void clearBrowserData() {
        session.getNetwork().clearBrowserCache();
        session.getNetwork().clearBrowserCookies();
    }

    private void applyEmulation(final SpiderConfigPersistableState persistableState) {
        final Emulation emulation = session.getEmulation();
        emulation.setUserAgentOverride(persistableState.getUserAgentConfig().getUserAgent());

        final Dimension windowSize = persistableState.getRenderingConfig().getWindowDimension();
        final RenderWindowSize windowSizeConfig = persistableState.getRenderingConfig().getWindowSize();
        // The Dimension's double width and height are truncated to int for the device metrics.
        emulation.setDeviceMetricsOverride(
                (int) windowSize.getWidth(),
                (int) windowSize.getHeight(),
                windowSizeConfig.getScaleFactor(),
                windowSizeConfig.isMobile());
        emulation.setTouchEmulationEnabled(windowSizeConfig.isTouchEmulated());
        // Document cookies are disabled only when the cookie storage mode is NONE.
        emulation.setDocumentCookieDisabled(config.getAdvanced().getCookieStorageMode() == CookieStorageMode.NONE);
    }

    private void enableNetworkEvents() {
        final Network network = session.getNetwork();
        // Events are cast to their concrete types before being passed to the handlers.
        network.onRequestWillBeSent(event -> onRequestWillBeSent((RequestWillBeSent) event));
        network.onResponseReceived(event -> onResponseReceived((ResponseReceived) event));
        network.onLoadingFailed(event -> onLoadingFailed((LoadingFailed) event));
        network.enable();
    }

    private void enablePageEvents() {
        final Page page = session.getPage();
        page.onLoadEventFired(event -> onLoadEvent());
        page.onJavascriptDialogOpening(event -> onJavascriptDialog());
        page.enable();
    }

    private void enableFetchInterception() {
        final Fetch fetch = session.getFetch();
        fetch.onAuthRequired(event -> onAuthRequired((AuthRequired) event));
        fetch.onRequestPaused(event -> onRequestPaused((RequestPaused) event));

        // With patterns at both the RESPONSE and REQUEST stages, an intercepted request can pause
        // twice, once before it is sent and once when its response arrives; onRequestPaused tells
        // the two apart.
        RequestPattern responsePattern = new RequestPattern();
        responsePattern.setRequestStage(RequestStage.RESPONSE);
        RequestPattern requestPattern = new RequestPattern();
        requestPattern.setRequestStage(RequestStage.REQUEST);
        // The true flag turns on auth handling, so AuthRequired events reach onAuthRequired.
        fetch.enable(List.of(responsePattern, requestPattern), true);
    }

    final void dispatchStart() {
        synchronized (this) {
            // Unlike the event handlers, this method reference binds the state current at
            // submission, so start runs on that state even if another state has replaced it by the
            // time the executor runs the task.
            dispatch(getState()::start);
        }
    }

    private void onResponseReceived(final ResponseReceived event) {
        synchronized (this) {
            // Each handler holds the monitor only while submitting; getState is called inside the
            // lambda, so the task acts on whichever state is current when the executor runs it.
            dispatch(() -> getState().onResponseReceived(event));
        }
    }

    private void onLoadingFailed(final LoadingFailed event) {
        synchronized (this) {
            dispatch(() -> getState().onLoadingFailed(event));
        }
    }

    private void onRequestWillBeSent(final RequestWillBeSent event) {
        synchronized (this) {
            dispatch(() -> getState().onRequestWillBeSent(event));
        }
    }

    private void onLoadEvent() {
        synchronized (this) {
            dispatch(() -> getState().onLoadEventFired());
        }
    }

    private void onJavascriptDialog() {
        synchronized (this) {
            dispatch(() -> getState().onJavascriptDialogOpening());
        }
    }

    private void onAuthRequired(final AuthRequired event) {
        synchronized (this) {
            dispatch(() -> getState().onAuthRequired(event));
        }
    }

    private void onRequestPaused(final RequestPaused event) {
        synchronized (this) {
            // Without a response status code the request is paused at the request stage.
            if (event.getResponseStatusCode() == null) {
                dispatch(() -> getState().onRequestPaused(event));
            } else {
                // A present status code means the response has arrived, which is the
                // RESPONSE-stage pause.
                dispatch(() -> getState().onResponsePaused(event));
            }
        }
    }

    private void dispatch(final Runnable task) {
        final ExecutorService service = session.getExecutor();
        // Once the session's executor is shut down or terminated, tasks are dropped without
        // notice, so events that arrive after the session closes reach no state.
        if (!service.isTerminated() && !service.isShutdown()) {
            service.execute(task);
        }
    }
}
