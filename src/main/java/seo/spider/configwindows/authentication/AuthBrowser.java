/*
 * Hosts an embedded JxBrowser inside a confirm dialog so the user can log in to a site, then turns
 * the engine's cookies into AuthCookie records. The constructor takes an engine from a
 * per-instance EnginePool, installs network callbacks, resets the engine holder, grabs its browser
 * and only then builds the UI, because buildContent needs that browser. Callers are expected to
 * call showAndWait, then collectCookies and currentUrl once the dialog closes, and finally close
 * to shut the pool. Navigation events drive the address label's text and status glyph through
 * Platform.runLater.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import seo.spider.config.AuthCookie;
import seo.spider.config.RenderWindowSize;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.spider.browser.EngineInstance;
import seo.spider.spider.browser.EnginePool;
import seo.spider.url.UrlResolver;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.jxbrowser.HeaderUtils;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeGlyph;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.SfButtonType;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.utils.GuiTests;

/** Embedded browser used to log in to a site and harvest its cookies. */
@SuppressWarnings("checkstyle:FinalClass")
public class AuthBrowser {

    private static final Logger LOGGER = LogManager.getLogger(AuthBrowser.class);

    /**
     * Runs as a field initializer, before the constructor body, so every AuthBrowser gets its own
     * pool backed by a newly created temp directory.
     */
    private final EnginePool engineFactory = createEngineFactory();

    private final Window ownerWindow;
    private final SpiderCrawlConfig crawlConfig;
    private final Pane content;
    private EngineInstance engineHolder;
    private Browser browser;
    /**
     * Shows the URL being viewed, with a glyph for loading, HTTPS, plain HTTP or failure.
     */
    private final Label addressLabel = new Label();

    AuthBrowser(Window ownerWindow, SpiderConfig config) {
        this.ownerWindow = ownerWindow;
        this.crawlConfig = config.getCrawlConfig();
        String userAgent = config.getUserAgentConfig().getUserAgent();
        // An empty user agent is rejected before any engine is requested from the pool.
        if (userAgent.isEmpty()) {
            throw new IllegalArgumentException(String.format("Could not create new JxBrowser engine due to empty user agent, config: %s", config));
        }
        // The engine is sized to the Googlebot desktop render window dimension.
        engineHolder = engineFactory.getEngineInstance(userAgent, RenderWindowSize.GOOGLEBOT_DESKTOP.getDimension());
        // Network callbacks are installed only when the holder actually has an engine.
        engineHolder.getEngine()
                .map(Engine::network)
                .ifPresent(network -> configureNetwork(network, config));
        engineHolder.reset();
        engineHolder.getBrowser()
                .ifPresent(browserObj -> { this.browser = browserObj; FrameLoadTracker.register(this.browser.navigation()); });
        content = buildContent();
    }

    /**
     * The page starts loading before the modal dialog opens, and the call blocks until the dialog
     * closes; AuthSitesPane treats any present button result as a completed login.
     */
    Optional<ButtonType> showAndWait(String url) {
        LOGGER.info("Showing authentication browser for " + url);
        loadUrl(url);
        return ConfirmDialog.showAndWait(ownerWindow, "Browser", content, SfButtonType.NON_DEFAULT_OK);
    }

    /**
     * Read after the dialog closes, this is the page the user ended on, which may differ from the
     * URL typed in if the login redirected.
     */
    final String currentUrl() {
        return browser.url();
    }

    /** Harvest cookies from our JxBrowser Engine. */
    List<AuthCookie> collectCookies() {
        LOGGER.info("Storing authentication cookies");
        // Each cookie becomes an AuthCookie of the browser's current page, a URL rebuilt from the
        // cookie's domain and path, and the cookie as a Set-Cookie header string; the list is
        // fully collected before the holder is reset.
        final List<AuthCookie> authCookies = engineHolder.getCookies().stream()
                .map(authCookie -> new AuthCookie(browser.url(), cookieToUrl(authCookie), HeaderUtils.toSetCookieHeader(authCookie)))
                .collect(Collectors.toList());
        engineHolder.reset();
        LOGGER.info(() -> "Stored [" + authCookies.size() + "] cookies");
        return authCookies;
    }

    void close() {
        // Shuts the pool created for this instance, so this should be the last call made on it.
        engineFactory.shutdown();
    }

    /**
     * If the temp directory cannot be created, a warning is logged and the pool is still created,
     * with the empty string as its path.
     */
    private static EnginePool createEngineFactory() {
        String tempDir = "";

        try {
            File cacheDir = SFFileUtils.createTempDirectory("authBrowser");
            tempDir = cacheDir.getCanonicalPath();
        } catch (IOException ioe) {
            LOGGER.warn("Failed to create temp data directory for auth browser", ioe);
        }
        return new EnginePool(tempDir);
    }

    private void configureNetwork(Network network, SpiderConfig config) {
        // Logs each request at debug level and lets it proceed unchanged.
        network.set(BeforeStartTransactionCallback.class, params -> {
            LOGGER.debug(() -> String.format("BeforeStartTransactionCallback: %s", params));
            return BeforeStartTransactionCallback.Response.proceed();
        });
        // Setup Authentication
        network.set(AuthenticateCallback.class, (AuthenticateCallback.Params params, AuthenticateCallback.Action action) -> {
                // The handler prompts for credentials; on a malformed URL it has already cancelled
                // the challenge before rethrowing, so only logging is left here.
                try {
                    AuthenticationHandler.authenticate(params, action, config);
                } catch (MalformedURLException e) {
                    LOGGER.error("Failed to set JxBrowser engine authentication", e);
                    // Swallow the Exception, there is nothing to do apart from log it
                }
        });
        // Certificates are verified by the engine's default checks
        network.set(VerifyCertificateCallback.class, this::verifyCertificate);
    }

    @SuppressWarnings("unused") // implements a callback interface whose signature is dictated
    private VerifyCertificateCallback.Response verifyCertificate(VerifyCertificateCallback.Params params) {
        // Logs and defers to the engine's default verification result.
        LOGGER.debug(() -> "Auth Engine verifyCertificateCallback params: " + params);
        return VerifyCertificateCallback.Response.defaultAction();
    }

    /**
     * Wraps the browser view and address bar in a padded, bordered pane; in headless runs a
     * placeholder label replaces both.
     */
    private Pane buildContent() {
        VBox topContent = new VBox();

        if (!GuiTests.areRunningHeadless()) {
            // Listeners are registered only when not headless, so the address label is updated
            // only in that mode.
            browser.navigation().on(NavigationStarted.class, this::onNavigationStarted);
            browser.navigation().on(FrameLoadFinished.class, this::onFrameLoadFinished);
            browser.navigation().on(FrameLoadFailed.class, this::onFrameLoadFailed);
            BorderPane.setAlignment(addressLabel, Pos.CENTER);
            BorderPane urlPane = new BorderPane(addressLabel);
            urlPane.setPadding(new Insets(10, 0, 10, 0));
            urlPane.setId("auth-browser-address");
            urlPane.setCenter(addressLabel);
            topContent.getChildren().add(urlPane);

            // The browser view asks for a 1024 by 768 area inside the dialog.
            BorderPane holder = new BorderPane(BrowserView.newInstance(browser));
            holder.setPrefSize(1024, 768);
            topContent.getChildren().add(holder);
        } else {
            topContent.getChildren().add(new Label("Showing JxBrowser running headless causes it to be disposed of before we steal cookies, thus causing a crash."));
        }

        StyleUtils.addBorder(topContent, new Insets(0));

        BorderPane contentPane = new BorderPane();
        contentPane.setPadding(new Insets(5, 5, 5, 5));
        contentPane.setCenter(topContent);

        return contentPane;
    }

    private void loadUrl(String url) {
        // A null result, from empty, null or malformed input, means nothing is loaded and the
        // label keeps its text, although the dialog still opens.
        String normalisedUrl = resolveUrl(url);

        if (normalisedUrl != null) {
            addressLabel.setText(normalisedUrl);
            browser.navigation().loadUrl(normalisedUrl);
        }
    }

    /**
     * Uses the crawl configuration to attempt to expand an input value into a fully-qualified URL.
     * <p>
     * If the expansion fails, logs a warning and returns {@code null}.
     */
    private String resolveUrl(String url) {
        String ret = null;
        if (url != null && !url.isEmpty()) {
            try {
                // Normalisation applies the crawl configuration and its maximum URL length.
                ret = UrlResolver.normalizeUrl(url, crawlConfig, crawlConfig.getMaxURLLength());
            } catch (MalformedURLException e1) {
                LOGGER.warn(() -> "MalformedURLException: " + e1, e1);
            }
        }
        return ret;
    }

    private static String cookieToUrl(Cookie cookie) {
        final String protocol = cookie.isSecure() ? "https://" : "http://";
        final String tempDomain = cookie.domain();
        final String domain = tempDomain.startsWith(".") ? tempDomain.substring(1) : tempDomain;  // Cookie domain may start with a period ('.'), if it is a wildcard
        return protocol + domain + cookie.path();
    }

    private void onNavigationStarted(NavigationStarted event) {
        // Only main-frame navigations change the glyph, so iframes loading on a page don't flicker
        // the indicator.
        if (event.isInMainFrame()) {
            setGlyph(FontAwesome.Glyph.CLOCK_ALT);
        }
    }

    private void onFrameLoadFinished(FrameLoadFinished event) {
        Frame frame = event.frame();

        if (frame.isMain()) {
            String url = event.url();

            // A null URL leaves both the address and the loading clock glyph as they were.
            if (url != null) {
                setAddress(url);
                // HTTPS pages get a closed lock and all others an open one.
                if (UrlOperations.isHttps(url)) {
                    setGlyph(FontAwesomeGlyph.LOCK);
                } else {
                    setGlyph(FontAwesomeGlyph.UNLOCK);
                }
            }
        }
    }

    private void onFrameLoadFailed(FrameLoadFailed event) {
        Frame frame = event.frame();

        // A failed main frame shows a warning glyph but leaves the address text unchanged.
        if (frame.isMain()) {
            setGlyph(FontAwesomeGlyph.EXCLAMATION_CIRCLE);
        }
    }

    private void setAddress(String url) {
        // Queued onto the JavaFX application thread, where scene graph changes belong, whatever
        // thread delivered the event.
        Platform.runLater(() -> addressLabel.setText(url));
    }

    private void setGlyph(Enum<?> glyphType) {
        // The glyph is built on the calling thread; only attaching it to the label is deferred to
        // the JavaFX thread.
        Glyph glyph = FontAwesomeUtils.create(glyphType);
        Platform.runLater(() -> addressLabel.setGraphic(glyph));
    }
}
