/*
 * Opens a URL in the user's browser from a background thread so the caller does not block. open
 * ignores null or blank input, trims the rest and hands it to openNow, which tries the AWT Desktop
 * browse action first and otherwise starts the platform's own opener command. Failures are logged
 * as warnings and never reach the caller.
 */
package uk.co.mivotor.utils.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens a URL in the user's web browser, in the background.
 */
public final class BrowserOpener {

    private static final Logger LOGGER = LogManager.getLogger(BrowserOpener.class);

    private BrowserOpener() {
    }

    public static void open(String url) {
        if (url == null || url.isBlank()) {
            return;
        }
        Thread thread = new Thread(() -> openNow(url.trim()), "BrowserOpener");
        // Daemon so a slow or stuck launch does not keep the JVM running at exit.
        thread.setDaemon(true);
        thread.start();
    }

    private static void openNow(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
            // Fallback when Desktop browsing is unavailable: open on macOS, rundll32 with url.dll
            // on Windows, xdg-open otherwise.
            List<String> command;
            if (SystemUtils.IS_OS_MAC) {
                command = List.of("open", url);
            } else if (SystemUtils.IS_OS_WINDOWS) {
                command = List.of("rundll32", "url.dll,FileProtocolHandler", url);
            } else {
                command = List.of("xdg-open", url);
            }
            // The opener process is started but not waited on; inheritIO sends its output to this
            // program's console.
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException | java.net.URISyntaxException | RuntimeException e) {
            LOGGER.warn("Unable to open {} in a browser: {}", url, e.getMessage());
        }
    }
}
