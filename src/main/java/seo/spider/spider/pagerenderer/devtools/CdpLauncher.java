package seo.spider.spider.pagerenderer.devtools;

import com.github.kklisura.cdt.launch.ChromeArguments;
import com.github.kklisura.cdt.launch.ChromeLauncher;
import com.github.kklisura.cdt.launch.exceptions.ChromeProcessException;
import com.github.kklisura.cdt.services.ChromeDevToolsService;
import com.github.kklisura.cdt.services.ChromeService;
import com.github.kklisura.cdt.services.exceptions.ChromeServiceException;
import com.github.kklisura.cdt.services.types.ChromeTab;

import com.google.common.util.concurrent.Uninterruptibles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

/**
 * Starts one headless Chromium for JavaScript rendering and opens tabs in it over the Chrome
 * DevTools protocol. The browser is started on the first tab asked for, and again if it has died.
 * Its binary is found by the system property {@value #CHROME_PATH_PROPERTY} (by default
 * {@value #DEFAULT_CHROME_PATH}); it runs with a fresh user data directory and the switches a
 * closed network needs, so it makes no traffic of its own.
 */
public class CdpLauncher {
    private static final Logger logger = LogManager.getLogger(CdpLauncher.class);

    /** The setting naming the Chromium (or Chrome) binary to run. */
    public static final String CHROME_PATH_PROPERTY = "seospider.chrome.path";
    static final String DEFAULT_CHROME_PATH = "/usr/bin/chromium";

    private final boolean verboseLogging;

    private ChromeLauncher launcher;
    private ChromeService service;
    /** A connection to the browser's first tab, through which new tabs are created. */
    private ChromeDevToolsService control;
    private Path userDataDir;
    private String chromeInstanceId = "";

    /**
     * @param verboseLogging whether Chromium writes its own log to standard error
     */
    public CdpLauncher(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    /**
     * Opens a new tab, starting the browser first when it is not running.
     *
     * @throws ChromeProcessException when the browser cannot be started
     */
    public synchronized CdpTabHandle openTab() {
        if (launcher == null || !launcher.isAlive() || control == null || control.isClosed()) {
            start();
        }
        return new CdpTabHandle(service, createTab(), chromeInstanceId);
    }

    /** Ends the browser, if running, and deletes its user data directory. */
    public synchronized void shutdown() {
        if (launcher != null) {
            logger.info(() -> "Shutting down Chromium, chromeInstanceId:" + chromeInstanceId);
            if (control != null && !control.isClosed()) {
                control.close();
            }
            control = null;
            launcher.close();
            launcher = null;
            service = null;
        }
        deleteUserDataDir();
    }

    static Path chromeBinary() {
        return Paths.get(System.getProperty(CHROME_PATH_PROPERTY, DEFAULT_CHROME_PATH));
    }

    /** @return whether the browser the setting names can be run, so a crawl can render JavaScript */
    public static boolean isAvailable() {
        return Files.isExecutable(chromeBinary());
    }

    private void start() {
        shutdown();
        try {
            userDataDir = Files.createTempDirectory("chromium-render-");
        } catch (IOException e) {
            throw new ChromeProcessException("Failed to create the Chromium user data directory", e);
        }
        ChromeArguments.Builder arguments = ChromeArguments.builder()
                .headless()
                .disableGpu()
                .noFirstRun()
                .noDefaultBrowserCheck()
                .disableBackgroundNetworking()
                .disableSync()
                .disableExtensions()
                .disableDefaultApps()
                .disableTranslate()
                .hideScrollbars()
                .muteAudio()
                .remoteDebuggingPort(0)
                .userDataDir(userDataDir.toString())
                .additionalArguments("no-sandbox", true)
                .additionalArguments("disable-quic", true)
                .additionalArguments("disable-component-update", true)
                // the DevTools client connects from outside the browser, with an origin Chromium checks
                .additionalArguments("remote-allow-origins", "*");
        if (verboseLogging) {
            arguments.additionalArguments("enable-logging", "stderr");
        }
        Path binary = chromeBinary();
        logger.info(() -> "Starting Chromium " + binary + ", user data dir: " + userDataDir);
        ChromeLauncher newLauncher = new ChromeLauncher();
        service = newLauncher.launch(binary, arguments.build());
        launcher = newLauncher;
        chromeInstanceId = UUID.randomUUID().toString();
        ChromeTab first = service.getTabs().stream()
                .filter(ChromeTab::isPageType)
                .findFirst()
                .orElseThrow(() -> new ChromeProcessException("Chromium started without a tab"));
        control = service.createDevToolsService(first);
    }

    /**
     * Creates a tab through the DevTools protocol (recent Chromium refuses the plain HTTP request
     * for a new tab) and finds it in the browser's tab list.
     */
    private ChromeTab createTab() {
        String targetId = control.getTarget().createTarget("about:blank");
        return service.getTabs().stream()
                .filter(tab -> targetId.equals(tab.getId()))
                .findFirst()
                .orElseThrow(() -> new ChromeServiceException("New tab " + targetId + " is not in the tab list"));
    }

    private void deleteUserDataDir() {
        if (userDataDir != null) {
            // Chromium's helper processes may still write to the directory just after the browser
            // has ended, so the delete is retried for a short while
            for (int attempt = 0; attempt < 20 && Files.exists(userDataDir); attempt++) {
                SFFileUtils.forceDelete(userDataDir.toString());
                if (Files.exists(userDataDir)) {
                    Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
                }
            }
            userDataDir = null;
        }
    }
}
