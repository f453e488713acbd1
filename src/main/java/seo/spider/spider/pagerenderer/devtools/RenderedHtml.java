package seo.spider.spider.pagerenderer.devtools;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.github.kklisura.cdt.protocol.commands.Emulation;

import seo.spider.config.CookieStorageMode;
import seo.spider.config.SpiderConfigPersistableState;

import uk.co.mivotor.utils.shutdown.ShutdownHookManager;

/**
 * The HTML of a page after its scripts have run, for a crawl in the JavaScript rendering mode:
 * the page is loaded in a tab of the headless Chromium the launcher starts, with the crawl's
 * user-agent and render window size, and its DOM is read back once the page has loaded (or the
 * wait has run out).
 */
public final class RenderedHtml {
    private static final Logger logger = LogManager.getLogger(RenderedHtml.class);

    private static final CdpLauncher launcher = new CdpLauncher(false);

    static {
        ShutdownHookManager.INSTANCE.add(launcher::shutdown, "Chromium");
    }

    private RenderedHtml() {
    }

    /**
     * @param url           the page to render
     * @param timeoutMillis how long to wait for the page's load event
     * @param config        the crawl's settings, whose user-agent and window size the tab emulates
     * @return the serialised DOM of the rendered page
     */
    public static String load(String url, long timeoutMillis, SpiderConfigPersistableState config) throws InterruptedException {
        try (CdpTabHandle tab = launcher.openTab()) {
            CdpSession session = tab.createSession();
            try {
                applyEmulation(session, config);
                CountDownLatch loaded = new CountDownLatch(1);
                session.getPage().onLoadEventFired(event -> loaded.countDown());
                session.getPage().enable();
                session.getPage().navigate(url);
                if (!loaded.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    logger.info(() -> "Rendering " + url + ": no load event within " + timeoutMillis + " ms, reading the page as it is");
                }
                return String.valueOf(session.getRuntime().evaluate("document.documentElement.outerHTML").getResult().getValue());
            } finally {
                tab.closeSession(session);
            }
        }
    }

    /**
     * The emulation pagerenderer.PageRenderer.applyEmulation sets up, on this crawl's settings: the
     * render window size has no scale factor, mobile or touch flags here.
     */
    private static void applyEmulation(CdpSession session, SpiderConfigPersistableState config) {
        final Emulation emulation = session.getEmulation();
        emulation.setUserAgentOverride(config.getUserAgentConfig().getUserAgent());

        final Dimension windowSize = config.getCrawlConfig().getRenderWindowSize();
        emulation.setDeviceMetricsOverride((int) windowSize.getWidth(), (int) windowSize.getHeight(), 1.0, false);
        emulation.setDocumentCookieDisabled(config.getCrawlConfig().getCookieStorage() == CookieStorageMode.NONE);
    }
}
