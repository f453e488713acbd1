/*
 * Holds the per-page render context and sends each Chromium network callback to the current state
 * handler. It starts inactive, and activate and deactivate swap in a new handler. The constructor
 * builds the robots loader, limits checker and data store from its arguments, and these are shared
 * with the handlers through PageRendererHost. Cookie and certificate callbacks are answered here
 * from config and never reach the state. The context also tracks whether any response headers have
 * arrived, and which URLs a handler refused.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.CanGetCookiesCallback;
import com.teamdev.jxbrowser.net.callback.CanSetCookieCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.robots.BrowserWrapper;
import seo.spider.config.CookieStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.spider.SiteUrlMatcher;
import seo.spider.spider.SpiderDelegate;

import seo.spider.columndata.DisplayColumn;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

final class PageRendererContext implements RenderLifecycle, PageRendererHost {

    private static final Logger logger = LogManager.getLogger(PageRendererContext.class);

    private final SpiderConfig config;
    private final SiteUrlMatcher crawler;
    private final BlockingLoader robotsChecker;
    private final UrlPermissionChecker limitsChecker;
    /**
     * Used only to build the log prefix returned by rewriteUrl.
     */
    private final RenderTrace urlRewriter;
    private final ColumnPersistence dataStore;
    private final BiConsumer<String, List<Cookie>> cookieConsumer;
    /**
     * Filled by handlers through rejectUrl; it is never cleared, not even by reset.
     */
    private final Set<String> rejectedUrls = new HashSet<>();
    private RendererStateHandler state;
    /**
     * Turns false on the first onReceiveHeaders and nothing here sets it back.
     */
    private boolean headersPending = true;

    PageRendererContext(
        final RenderTrace urlRewriter,
        final MemorySpiderUrl spiderUrl,
        final SpiderConfig config,
        final SiteUrlMatcher crawler,
        final BrowserWrapper browserWrapper,
        final SpiderDelegate spiderDelegate,
        final Function<String, MemorySpiderUrl> createUrl,
        final BiConsumer<String, List<Cookie>> cookieConsumer
    ) {
        this.urlRewriter = urlRewriter;
        this.config = config;
        this.crawler = crawler;
        // The robots checker receives the browser wrapper and the URL factory; the pending URL
        // list comes from it.
        this.robotsChecker = new BlockingLoader(browserWrapper, createUrl);
        this.limitsChecker = new UrlPermissionChecker(spiderDelegate);
        this.dataStore = new ColumnPersistence(spiderUrl, config);
        this.cookieConsumer = cookieConsumer;
        // Starting inactive means every request is cancelled until activate is called.
        state = new PageRendererInactiveState(this);
    }

    List<MemorySpiderUrl> getPendingUrls() {
        return robotsChecker.getResources();
    }

    /**
     * Clears the list returned by the loader and switches to a new inactive handler.
     * headersPending and rejectedUrls keep their values.
     */
    void reset() {
        getPendingUrls().clear();
        this.deactivate();
    }

    List<HttpHeader> onBeforeStartTransaction(BeforeStartTransactionCallback.Params params) {
        logger.debug(() -> String.format(
            "%s params=%s", rewriteUrl("beforeStartTransactionCallback"), params
        ));
        return state.onBeforeStartTransaction(params);
    }

    BeforeUrlRequestCallback.Response onBeforeUrlRequest(BeforeUrlRequestCallback.Params params) {
        logger.debug(() -> String.format(
            "%s params=%s", rewriteUrl("beforeUrlRequestCallback"), params
        ));

        final BeforeUrlRequestCallback.Response response = state.onBeforeUrlRequest(params);

        logger.debug(() -> String.format(
            "%s response=%s", rewriteUrl("beforeUrlRequestCallback"), response
        ));
        return response;
    }

    ReceiveHeadersCallback.Response onReceiveHeaders(ReceiveHeadersCallback.Params params) {
        logger.debug(
            () -> String.format("%s params=%s", rewriteUrl("receiveHeadersCallback"), params)
        );
        // Cleared before delegating, so any later onBeforeStartTransaction in the active state
        // copies all the browser's headers.
        headersPending = false;
        return state.onReceiveHeaders(params);
    }

    CanGetCookiesCallback.Response onCanGetCookies(CanGetCookiesCallback.Params params) {
        // Reading cookies is allowed only in SESSION mode.
        final CookieStorageMode cookieStorage = config.getCrawlConfig().getCookieStorage();
        final CanGetCookiesCallback.Response response =
            cookieStorage == CookieStorageMode.SESSION
                ? CanGetCookiesCallback.Response.can()
                : CanGetCookiesCallback.Response.cannot();

        logger.debug(() -> String.format(
            "%s params=%s response=%s", rewriteUrl("canGetCookiesCallback"), params, response
        ));
        // The consumer receives the URL and cookies whatever the response is.
        cookieConsumer.accept(params.url(), params.cookies());
        return response;
    }

    CanSetCookieCallback.Response onCanSetCookie(CanSetCookieCallback.Params params) {
        // Only NONE refuses, so a mode other than SESSION or NONE lets cookies be set but not
        // read.
        final CookieStorageMode cookieStorage = config.getCrawlConfig().getCookieStorage();
        final CanSetCookieCallback.Response response =
            cookieStorage == CookieStorageMode.NONE
            ? CanSetCookieCallback.Response.cannot()
            : CanSetCookieCallback.Response.can();

        logger.debug(() -> String.format(
            "%s params=%s response=%s",
            rewriteUrl("canSetCookieCallback"),
            params,
            DisplayColumn.toDisplayString(response)
        ));
        return response;
    }

    VerifyCertificateCallback.Response onVerifyCertificate(
        VerifyCertificateCallback.Params params
    ) {
        // The library's default certificate check is always used; this callback only adds a trace
        // log.
        final VerifyCertificateCallback.Response response =
            VerifyCertificateCallback.Response.defaultAction();
        logger.trace(() -> String.format(
                "%s params=%s response=%s",
                rewriteUrl("verifyCertificateCallback"),
                params,
                response
        ));
        return response;
    }

    void onAuthenticate(
        AuthenticateCallback.Params params, AuthenticateCallback.Action action
    ) {
        logger.debug(() -> String.format(
            "%s params=%s", rewriteUrl("authenticateCallback"), params
        ));
        // The skip flag is only logged; the context does not act on it.
        final boolean authSkipped = state.onAuthenticate(params, action);
        logger.debug(() -> String.format(
            "%s params=%s, authSkipped=%s",
            rewriteUrl("authenticateCallback"),
            params,
            authSkipped
        ));
    }

    boolean isRejected(final String key) {
        // An exact string match against URLs the handlers rejected.
        return rejectedUrls.contains(key);
    }

    // RenderLifecycle and PageRendererHost implementation

    @Override
    public void activate() {
        changeState(new PageRendererActiveState(this));
    }

    @Override
    public void deactivate() {
        changeState(new PageRendererInactiveState(this));
    }

    /**
     * Each call installs the given handler; activate and deactivate always pass a new instance.
     */
    public void changeState(RendererStateHandler stateHandler) {
        logger.debug(() -> String.format(
            "%sfrom %s to %s", rewriteUrl("changeState"), state.getName(), stateHandler.getName()
        ));
        state = stateHandler;
    }

    @Override
    public String rewriteUrl(final String run) {
        return urlRewriter.describe(state.getName(), run);
    }

    @Override
    public SpiderConfig getConfig() {
        return config;
    }

    @Override
    public SiteUrlMatcher getCrawler() {
        return crawler;
    }

    @Override
    public BlockingLoader getRobotsChecker() {
        return robotsChecker;
    }

    @Override
    public UrlPermissionChecker getLimitsChecker() {
        return limitsChecker;
    }

    @Override
    public boolean isUrlAllowed(String url) {
        // The active state allows a URL outright when this returns true.
        return dataStore.contains(url);
    }

    @Override
    public boolean isHeadersPending() {
        return headersPending;
    }

    @Override
    public Optional<EncodedUrl> findUrlData(String url) {
        return dataStore.lookup(url);
    }

    @Override
    public void rejectUrl(String url) {
        rejectedUrls.add(url);
    }
}
