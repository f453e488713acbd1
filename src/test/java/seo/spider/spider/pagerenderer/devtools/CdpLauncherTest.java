/*
 * Starts a short-lived HTTP server on loopback that serves a page whose inline script changes its
 * title. The page is loaded in a browser tab opened by CdpLauncher, and document.title is read
 * back through the DevTools runtime. A second test points the browser path property at a missing
 * file and expects openTab to throw ChromeProcessException. It then puts the property back as it
 * was, so later tests see the old value.
 */
package seo.spider.spider.pagerenderer.devtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.github.kklisura.cdt.launch.exceptions.ChromeProcessException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * JavaScript rendering through Chrome DevTools: the launcher starts headless Chromium (found by
 * its setting) and a tab runs the page's scripts. Served on loopback only.
 */
class CdpLauncherTest {

    @Test
    void tabRunsThePageScripts() throws Exception {
        // Skips rather than fails when no executable browser sits at the configured path, so the
        // suite still runs on machines without one.
        assumeTrue(Files.isExecutable(CdpLauncher.chromeBinary()), "no Chromium at " + CdpLauncher.chromeBinary());
        // Port 0 lets the system pick a free port; the navigation url reads the chosen port back
        // from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html><head><title>static</title></head><body><script>document.title = 'rendered';</script></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CdpLauncher launcher = new CdpLauncher(false);
        try (CdpTabHandle tab = launcher.openTab()) {
            CdpSession session = tab.createSession();
            // The load listener is registered and the Page domain is enabled before navigating, so
            // the load event cannot fire unseen.
            CountDownLatch loaded = new CountDownLatch(1);
            session.getPage().onLoadEventFired(event -> loaded.countDown());
            session.getPage().enable();
            session.getPage().navigate("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertTrue(loaded.await(30, TimeUnit.SECONDS));
            // The served title is static, so reading rendered back proves the inline script ran in
            // the tab.
            assertEquals("rendered", session.getRuntime().evaluate("document.title").getResult().getValue());
            tab.closeSession(session);
        } finally {
            // Runs even when an assertion fails, so neither the browser process nor the server is
            // left running.
            launcher.shutdown();
            server.stop(0);
        }
    }

    @Test
    void missingBrowserFailsTheLaunch() {
        String previous = System.getProperty(CdpLauncher.CHROME_PATH_PROPERTY);
        System.setProperty(CdpLauncher.CHROME_PATH_PROPERTY, "/nonexistent/chromium");
        CdpLauncher launcher = new CdpLauncher(false);
        try {
            assertThrows(ChromeProcessException.class, launcher::openTab);
        } finally {
            launcher.shutdown();
            // A property that was unset before has to be cleared, because setProperty cannot take
            // a null value.
            if (previous == null) {
                System.clearProperty(CdpLauncher.CHROME_PATH_PROPERTY);
            } else {
                System.setProperty(CdpLauncher.CHROME_PATH_PROPERTY, previous);
            }
        }
    }
}
