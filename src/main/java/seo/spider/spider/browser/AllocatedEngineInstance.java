/*
 * Holds a live JxBrowser Engine and Browser for one engine instance in its allocated state, and
 * serves the calls EngineInstance forwards to its current state. The constructor applies proxy
 * settings and allows only listed plugins. It suppresses popups, downloads, printing and dialogs,
 * sizes the browser, and subscribes to crash and close events before notifying the listener.
 * Browser calls pass through one of two wrappers. performOptionalOperation turns
 * IllegalStateException and NullPointerException into an empty result, while
 * performCriticalOperation deallocates on IllegalStateException. An engine crash, an unexpected
 * close or deallocate drops all subscriptions and gives the controller a new
 * UnallocatedEngineInstance.
 */
package seo.spider.spider.browser;

import com.google.common.util.concurrent.Uninterruptibles;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.PrintCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.event.EngineClosed;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.net.proxy.CustomProxyConfig;
import com.teamdev.jxbrowser.plugin.callback.AllowPluginCallback;
import com.teamdev.jxbrowser.ui.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.ProxySettingsProvider;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.ui.Dimension;

public class AllocatedEngineInstance extends AbstractRenderHandler {

    private static final Logger LOG = LogManager.getLogger(AllocatedEngineInstance.class);

    /**
     * JavaScript expressions evaluated to determine the page height, the largest value found is used
     */
    private static final List<String> SCROLL_HEIGHT_SCRIPTS = Arrays.asList(
            "document.body.scrollHeight",
            "document.documentElement.scrollHeight",
            "document.body.offsetHeight",
            "document.documentElement.offsetHeight",
            "document.body.clientHeight",
            "document.documentElement.clientHeight");

    /**
     * Plugins in this list will be allowed, all other plugins are denied
     */
    private static final Collection<String> PLUGIN_WHITELIST = new ArrayList<>(Collections.singletonList("Chromium PDF Viewer"));

    private final Engine engine;
    private Browser browser;

    /**
     * URL of the last loadUrl call, empty until the first one; returned by getLoadedUrl and used
     * in log messages.
     */
    private String encodedUrl = "";
    /**
     * Navigation entries, newest first, capped at ten by loadUrl; fail acts on the newest.
     */
    private final Deque<NavigationEntry> history = new LinkedList<>();

    /**
     * Last size applied by the constructor or setSize; setSize compares against it to skip
     * repeated resizes.
     */
    private Dimension size;
    /**
     * Engine and browser event subscriptions, all cancelled together by unsubscribeAll before any
     * move to the unallocated state.
     */
    private final Collection<Subscription> subscriptions = new HashSet<>();

    /**
     * Per-instance Chromium cache root, under which clearServiceWorkerCache cleans the service
     * worker cache.
     */
    private final String cacheDir;

    /**
     * Passed to logCalled around every wrapped browser operation.
     */
    private final int instanceNumber;

    AllocatedEngineInstance(EngineInstanceContext context, final Engine engine, Browser browser,
            final Dimension size, final String cacheDir, final int instanceNumber) {
        super(context, "EngineInstanceAllocatedState");
        this.engine = engine;
        this.browser = browser;
        this.size = size;
        this.cacheDir = cacheDir;
        this.instanceNumber = instanceNumber;
        // Crash and close listeners are registered before the rest of setup, so a crash during
        // setup is already handled; notifyAllocated runs last, so the listener only hears of a
        // fully configured browser.
        subscriptions.add(engine.on(EngineCrashed.class, engineCrashed -> {
            handleClose(String.format("EngineCrashed with exit code: %d", engineCrashed.exitCode()));
        }));
        subscriptions.add(engine.on(EngineClosed.class, engineClosed -> {
            handleClose("EngineClosed unexpectedly");
        }));
        // The proxy is applied before any page loads; when proxying is disabled nothing is set on
        // the engine.
        getProxyConfig().ifPresent(customProxyConfig -> engine.proxy().config(customProxyConfig));
        history.clear();
        registerPluginCallback();
        initialize();
        controller.notifyAllocated();
    }

    /**
     * Builds one rule sending both http and https through the same host and port. For example,
     * host H and port 3128 give "http=H:3128;https=H:3128". The result is empty when proxying is
     * disabled.
     */
    private Optional<CustomProxyConfig> getProxyConfig() {
        final var proxySettings = ProxySettingsProvider.currentProxy();
        if (proxySettings.isEnabled()) {
            LOG.debug(() -> formatLog("configureProxy", String.format("Applying JxBrowser proxy config: %s", proxySettings)));
            return Optional.of(CustomProxyConfig.newInstance(String.format("http=%s:%d;https=%s:%d",
                    proxySettings.getHost(), proxySettings.getPort(), proxySettings.getHost(), proxySettings.getPort())));
        }
        return Optional.empty();
    }

    private void initialize() {
        // A browser closing on its own is handled the same way as an engine crash.
        subscriptions.add(browser.on(BrowserClosed.class, browserClosed -> {
            final var message = "BrowserClosed unexpectedly: " + browserClosed;
            handleClose(message);
        }));
        resizeBrowser(size.getWidth(), size.getHeight());
        registerPopupCallback();
        registerDialogCallbacks();
        registerPrintCallback();
        registerDownloadCallback();
    }

    private void resizeBrowser(final int width, final int height) {
        // Uses the optional wrapper, so a failed resize is logged and otherwise ignored.
        performOptionalOperation(() -> {
            browser.resize(width, height);
            return null;
        }, "mEngine.resize(" + width + "," + height + ")");
    }

    private void registerPluginCallback() {
        // Set on the engine rather than the browser, and matched by exact plugin name.
        engine.plugins().set(AllowPluginCallback.class, params -> {
            if (PLUGIN_WHITELIST.contains(params.plugin().name())) {
                LOG.debug(() -> String.format("Allowing plugin: %s", params.plugin()));
                return AllowPluginCallback.Response.allow();
            } else {
                LOG.debug(() -> String.format("Denying plugin: %s", params.plugin()));
                return AllowPluginCallback.Response.deny();
            }
        });
    }

    private void registerDownloadCallback() {
        // Cancels every download a page starts.
        browser.set(StartDownloadCallback.class, (params, actions) -> actions.cancel());
    }

    private void registerPopupCallback() {
        // Suppresses every popup window, keeping all loads in this one browser.
        browser.set(CreatePopupCallback.class, params -> CreatePopupCallback.Response.suppress());
    }

    private void registerDialogCallbacks() {
        BrowserDialogCallbacks.register(browser);
    }

    private void registerPrintCallback() {
        browser.set(PrintCallback.class, (params, action) -> action.cancel());
    }

    /**
     * Handles an unexpected close or crash by returning to the unallocated state
     */
    private synchronized void handleClose(final String reason) {
        // Synchronized with deallocate, so a crash event and a deallocation cannot swap the state
        // at the same time; unlike deallocate, this does not close the engine or send a
        // deallocated notification.
        LOG.warn(() -> formatLog("handleCloseEvent", reason));
        // Unsubscribing first stops a later EngineClosed or BrowserClosed event from running
        // handleClose again.
        unsubscribeAll();
        controller.setState(new UnallocatedEngineInstance(controller));
    }

    private void unsubscribeAll() {
        subscriptions.forEach(Subscription::unsubscribe);
        // Clearing after unsubscribing leaves the set empty, so a repeated call does nothing.
        subscriptions.clear();
    }

    /**
     * Called if there is some failure of the {@link EngineInstance} and we need to tear down
     *
     * @param statusCode the http status code of the failure
     * @param reason     the string description of the failure
     */
    @Override
    void fail(int statusCode, String reason) {
        // The newest entry is the URL most recently loaded; before any loadUrl the history is
        // empty and getFirst throws NoSuchElementException.
        history.getFirst().fail(statusCode, reason);
    }

    @Override
    List<Cookie> getCookies() {
        final var cookies = new ArrayList<Cookie>();
        // A failed read leaves the list empty. An IllegalStateException also deallocates the
        // engine through the critical wrapper, while a StringIndexOutOfBoundsException is only
        // logged.
        try {
            final var engineCookies = performCriticalOperation(
                    () -> engine.cookieStore().cookies(), "mEngine.cookieStore().cookies()");
            cookies.addAll(engineCookies.orElse(Collections.emptyList()));
        } catch (final StringIndexOutOfBoundsException e) {
            LOG.warn(() -> formatLog("getCookies", "Failed to get cookies"));
        }
        return cookies;
    }

    /**
     * Deletes cookies and clears the service worker cache
     */
    @Override
    void clearData() {
        // Cookies go first; if deleting them fails, the engine is deallocated but the cache
        // directory is still cleaned.
        clearCookies();
        clearServiceWorkerCache();
    }

    @Override
    void allocate(final String cacheDir, final String userAgent, final Dimension size) {
        // processing is done in the constructor
    }

    /**
     * Closes the engine and returns to the unallocated state
     */
    @Override
    synchronized void deallocate() {
        // Unsubscribing first keeps the constructor's EngineClosed listener from running
        // handleClose when this close succeeds.
        unsubscribeAll();
        final Semaphore semaphore = new Semaphore(0);
        // This listener is not kept in subscriptions; it only releases the semaphore once the
        // engine reports it has closed.
        engine.on(EngineClosed.class, engineClosed -> semaphore.release());
        LOG.debug(() -> formatLog("deallocateEngine", "Closing Engine"));
        performOptionalOperation(() -> {
            engine.close();
            return null;
        }, "mEngine.close()");
        LOG.debug(() -> formatLog("deallocateEngine", "Engine close requested"));
        // Waits at most one second for EngineClosed; on a timeout only a warning is logged, and
        // the state still changes.
        if (!Uninterruptibles.tryAcquireUninterruptibly(semaphore, 1, TimeUnit.SECONDS)) {
            LOG.warn(() -> formatLog("deallocateEngine", String.format("Failed to close Engine for %s", encodedUrl)));
        } else {
            LOG.debug(() -> formatLog("deallocateEngine", "Engine closed correctly"));
        }

        // The state is replaced before listeners hear of the deallocation.
        controller.setState(new UnallocatedEngineInstance(controller));
        controller.notifyDeallocated();
    }

    @Override
    Optional<Engine> getEngine() {
        return Optional.ofNullable(engine);
    }

    @Override
    /**
     * @return an Optional with either the JxBrowser {@link Browser} or {@code Optional.empty()}
     */ Optional<Browser> getBrowser() {
        return Optional.ofNullable(browser);
    }

    @Override
    String getLoadedUrl() {
        return encodedUrl;
    }

    @Override
    public boolean isAllocated() {
        // Always true, since this class only represents the allocated state.
        return true;
    }

    @Override
    public boolean loadUrl(final String encodedUrl) {
        this.encodedUrl = encodedUrl;
        // New entries go to the front; with ten held, an eleventh pushes the oldest off the end,
        // so the history never exceeds ten.
        history.addFirst(new NavigationEntry(encodedUrl));
        if (history.size() > 10) {
            history.removeLast();
        }

        // Notify the listener that this instance has been released
        controller.notifyReleased();

        // An IllegalStateException from navigation deallocates the engine; the method returns true
        // in every case.
        performCriticalOperation(() -> {
            browser.navigation().loadUrl(encodedUrl);
            return null;
        }, "mBrowser.navigation().loadUrl(" + encodedUrl + ")");
        return true;
    }

    // Gets the html of the main frame
    @Override
    public String getHtml() {
        // Gives an empty string when there is no main frame or the call fails.
        final Optional<String> html = performOptionalOperation(
                () -> browser.mainFrame().map(Frame::html).orElse(""),
                "\"mBrowser.mainFrame().map(Frame::html).orElseGet(() -> \\\"\\\")\"");
        return html.orElse("");
    }

    @Override
    public Optional<Bitmap> getBitmap() {
        // An IllegalStateException while capturing deallocates the engine and yields an empty
        // result.
        return performCriticalOperation(browser::bitmap, "mBrowser.bitmap()");
    }

    /**
     * @return @Optional{@link OptionalInt} of the height of the page or {@code OptionalInt.empty} on an error
     */
    @Override
    public OptionalInt getHeight() {
        // Takes the largest of the six measurements. For example, Integer 1200 and Double 1180.6
        // (truncated to 1180) give 1200. Non-numeric or missing values are skipped with a warning,
        // and if none exceeds zero the result is empty.
        var ret = 0;
        for (final var i : SCROLL_HEIGHT_SCRIPTS) {
            final Optional<?> scriptResult = executeScript(i);
            if (scriptResult.isPresent()) {
                final var scrollHeight = scriptResult.get();
                if (scrollHeight instanceof Integer) {
                    ret = Integer.max(ret, (Integer) scrollHeight);
                } else if (scrollHeight instanceof Double) {
                    final int doubleAsInt = ((Double) scrollHeight).intValue();
                    ret = Integer.max(ret, doubleAsInt);
                } else {
                    LOG.warn("Got non-numeric JavaScript height value '{}' for variable '{}' when calculating browser height",
                            scriptResult::get, () -> i);
                }
            } else {
                LOG.warn("Failed to get JavaScript height value for variable '{}' when calculating browser height", i);
            }
        }
        final OptionalInt ret2;
        if (ret > 0) {
            ret2 = OptionalInt.of(ret);
        } else {
            ret2 = OptionalInt.empty();
            LOG.warn("Failed to get any JavaScript height values when calculating browser height");
        }
        return ret2;
    }

    /**
     * Executes JavaScript in the context of the page main frame
     *
     * @param script a string representation of the script to execute
     * @return Optional object
     */
    private Optional<?> executeScript(final String script) {
        // Empty when there is no main frame, the script returns null, or the call fails; getHeight
        // treats each of these as a missing value.
        return performOptionalOperation(
                () -> browser.mainFrame().map(frame -> frame.executeJavaScript(script)).orElse(null),
                "mBrowser.mainFrame().map(frame -> frame.executeJavaScript(" + script + ")");
    }

    private void clearCookies() {
        LOG.debug(() -> formatLog("clearCookies", "about to delete"));
        // deleteAll returns a count; a failure is logged as zero deleted and deallocates the
        // engine.
        final var intOptional = performCriticalOperation(() -> engine.cookieStore().deleteAll(),
                "mEngine.cookieStore().deleteAll()");
        final var numberOfCookiesDeleted = intOptional.orElse(0);
        LOG.debug(() -> formatLog("clearCookies", String.format("Deleted %d cookies", numberOfCookiesDeleted)));
    }

    private void clearServiceWorkerCache() {
        // Only this CacheStorage path under the Default profile is targeted; other data under
        // cacheDir is not touched here.
        final String serviceWorkerCacheDir = SFFileUtils.concatPath(cacheDir, "Default", "Service Worker", "CacheStorage");
        LOG.debug(() -> "serviceWorkerCacheDir: " + serviceWorkerCacheDir);
        SFFileUtils.cleanDirectory(serviceWorkerCacheDir);
    }

    @Override
    public void setSize(final Dimension size) {
        // Relies on Dimension.equals; a null argument throws NullPointerException here.
        if (!size.equals(this.size)) {
            setSizeImpl(size);
        } else {
            LOG.debug(() -> "Skipped setting size of browser to the same dimensions again");
        }
    }

    private void setSizeImpl(final Dimension size) {
        LOG.debug(() -> formatLog("setSizeImpl", String.format("Setting size %s, current size: %s for %s", size, this.size, encodedUrl)));
        // resizeBrowser swallows failures, so the new size is recorded whether or not the resize
        // succeeded.
        resizeBrowser(size.getWidth(), size.getHeight());
        this.size = size;
        // Listeners are told the instance is released after each real resize, as after a load.
        controller.notifyReleased();
    }

    /**
     * Both hooks log the same method name and instance number, marking the start and end of each
     * wrapped call.
     */
    private void beforeOperation(String methodName) {
        logCalled(methodName, instanceNumber);
    }

    private void afterOperation(String methodName) {
        logCalled(methodName, instanceNumber);
    }

    /**
     * Performs and returns an optional operation, or empty if it failed.
     */
    private <U> Optional<U> performOptionalOperation(final Supplier<U> supplier, final String method) {
        // A supplier returning null also yields empty. Only IllegalStateException and
        // NullPointerException are caught; other exceptions propagate, and afterOperation is then
        // skipped.
        Optional<U> result = Optional.empty();
        try {
            beforeOperation(method);
            result = Optional.ofNullable(supplier.get());
            afterOperation(method);
        } catch (final IllegalStateException | NullPointerException e) {
            LOG.warn(() -> formatLog("performOptionalBrowserOperation", "Failed " + " to execute " + method));
        }
        return result;
    }

    /**
     * Performs an operation that is essential to the browser state. If it fails, the engine is de-allocated.
     */
    private <U> Optional<U> performCriticalOperation(final Supplier<U> supplier, final String method) {
        // Catches only IllegalStateException, so a NullPointerException propagates here.
        // deallocate then closes the engine and moves the controller to the unallocated state, and
        // later calls forwarded by EngineInstance reach that state.
        Optional<U> result = Optional.empty();
        try {
            beforeOperation(method);
            result = Optional.ofNullable(supplier.get());
            afterOperation(method);
        } catch (final IllegalStateException e) {
            LOG.warn(() -> formatLog("performCriticalBrowserOperation", "Failed to execute " + method + ", deallocating engine"));
            deallocate();
        }
        return result;
    }

    @Override
    public String toString() {
        return new SfToStringBuilder(getStateName(), this)
                .append("mEncodedUrl", encodedUrl)
                .append("mCurrentSize", size)
                .toString();
    }

}
