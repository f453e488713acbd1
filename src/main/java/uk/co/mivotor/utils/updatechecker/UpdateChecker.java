/*
 * Decides on the caller's thread whether a check may run, then does the work on a daemon thread.
 * That thread fetches the latest version when the stored one is a day old or missing, stores it
 * with the time, and compares it with the running version. A newer version is shown through the UI
 * on the JavaFX thread. A failed fetch is only logged.
 */
package uk.co.mivotor.utils.updatechecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.GuiTests;

/**
 * Checks, at most once a day and in the background, whether a newer version is out: the check
 * address answers with the latest version number as text. Off when the user turned automatic
 * checks off, when the check address is blank and under the GUI tests.
 */
public class UpdateChecker {

    private static final Logger LOGGER = LogManager.getLogger(UpdateChecker.class);
    private static final long CHECK_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);
    private static final int TIMEOUT_MS = 10_000;

    private final UpdateCheckerConfig mConfig;

    public UpdateChecker(UpdateCheckerConfig config) {
        mConfig = config;
    }

    public void check(UpdateCheckerUI ui) {
        UpdateCheckerDataAccess data = mConfig.getDataAccess();
        String url = mConfig.getUpdateCheckUrl();
        // Only http and https check addresses are used. A null address, or checks switched off,
        // ends here without starting a thread.
        if (GuiTests.areRunning() || !data.autoCheckForUpdatesEnabled() || url == null || !URLUtil.usesValidProtocol(url)) {
            return;
        }
        Thread thread = new Thread(() -> checkNow(ui), "UpdateChecker");
        // A daemon thread, so a slow request never keeps the application from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private void checkNow(UpdateCheckerUI ui) {
        UpdateCheckerDataAccess data = mConfig.getDataAccess();
        String latest = data.getLatestVersion();
        // Example: if the last check was 23 hours ago and "20.2" is stored, "20.2" is reused
        // without a request. At 25 hours, or with nothing stored, it fetches again.
        if (System.currentTimeMillis() - data.getLastCheckTime() >= CHECK_INTERVAL_MS || latest.isBlank()) {
            try {
                latest = fetchLatestVersion(mConfig.getUpdateCheckUrl());
                data.setLatestVersion(latest);
                data.setLastCheckTime(System.currentTimeMillis());
            } catch (IOException e) {
                LOGGER.info("Update check failed: {}", e.getMessage());
                // The check time is left unchanged on failure, so the next call tries again.
                return;
            }
        }
        String current = mConfig.getSystemInfo().getProjectProperties().getVersion();
        if (isNewer(latest, current)) {
            // A copy is needed because latest is reassigned above, and the lambda needs an
            // effectively final variable.
            String finalLatest = latest;
            Platform.runLater(() -> ui.showUpdateAvailable(current, finalLatest, mConfig.getDownloadUrl(),
                    mConfig.getReleaseNotesUrl(finalLatest)));
        }
    }

    static boolean isNewer(String latest, String current) {
        // A blank answer never counts as newer. Current "20.1" against latest "20.2" gives true;
        // latest "20.2 Beta 1" against current "20.2" gives false.
        return latest != null && !latest.isBlank() && new SoftwareVersion(current).isOlderThan(new SoftwareVersion(latest));
    }

    private static String fetchLatestVersion(String url) throws IOException {
        URL checkUrl = URLFactory.createURL(url);
        HttpURLConnection connection = (HttpURLConnection) checkUrl.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // Reads at most 1024 bytes and keeps only the first line, so "20.2\nnotes" yields
                // "20.2".
                String body = new String(in.readNBytes(1024), StandardCharsets.UTF_8).trim();
                int end = body.indexOf('\n');
                return (end < 0 ? body : body.substring(0, end)).trim();
            }
        } finally {
            connection.disconnect();
        }
    }
}
