/*
 * Runs load, save and clear actions on spider configurations for a window, with dialogs shown
 * against that window. Loads run on the calling thread and return success. Saves and clears show a
 * progress dialog, then hand the work to one background thread. When that work ends, the dialog is
 * closed on the JavaFX thread. Errors are logged and shown in an error dialog, and a config that
 * has just been set or loaded is then checked for rendering support.
 */
package seo.spider.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class ConfigManager {
    private static final Logger logger = LogManager.getLogger(ConfigManager.class);
    private final Window owner;
    private final seo.spider.config.ConfigManager configStore;
    /**
     * A single-thread executor runs saves and clears one at a time, in the order they are
     * submitted.
     */
    private final ExecutorService saveExecutor;

    /**
     * Holds the dialog from the latest showProgress call; hideProgress closes whatever this field
     * holds when its runLater task runs.
     */
    private ProgressDialog progressDialog;

    public ConfigManager(Window owner) {
        this.owner = owner;
        this.configStore = new seo.spider.config.ConfigManager();
        this.saveExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("DefaultConfigManger"));
    }

    public void setActiveConfig(SpiderConfig config) {
        // The config is loaded first and then checked, so the check sees the values that were just
        // loaded.
        configStore.loadDefault(config);
        checkConfigCompatibility(config.getCrawlConfig());
    }

    public boolean loadConfig(File configFile, SpiderConfig config) {
        boolean loaded = false;
        try {
            configStore.loadFromFile(configFile, config);
            // Success is recorded as soon as the file loads, so a compatibility error shown
            // afterwards still returns true.
            loaded = true;

            checkConfigCompatibility(config.getCrawlConfig());
        } catch (FileNotFoundException e) {
            logger.error("No config found to load at " + configFile);
            // FileNotFoundException is caught before IOException because it is a subclass; the
            // later catch would otherwise take it and show the raw message.
            showError("Load Config Failed", "The config file could not be found");
        } catch (ClassNotFoundException | IOException e) {
            logger.error(configFile + " config load failed. " + e.getLocalizedMessage());
            showError("Load Config Failed", e.getLocalizedMessage());
        }

        return loaded;
    }

    public void saveDefaultConfig(SpiderConfig config) {
        showProgress("Saving Default Configuration", "Saving Current Configuration as Default");
        saveExecutor.execute(() -> writeDefaultConfig(config));
    }

    public void saveConfig(File file, SpiderConfig config) {
        showProgress(UiStrings.getDialogSavingConfigurationTitle(), "Saving Configuration");
        saveExecutor.execute(() -> writeConfigFile(file, config));
    }

    public void clearDefaultConfig(SpiderConfig config, Callback callback) {
        showProgress(UiStrings.getDialogClearingDefaultConfigurationTitle(), "Clearing Default Configuration");
        saveExecutor.execute(() -> {
            clearDefaults(config);
            // The callback is queued on the JavaFX thread only after clearDefaults has returned on
            // the executor thread.
            Platform.runLater(callback::call);
        });
    }

    public void checkConfigCompatibility(SpiderCrawlConfig config) {
        // When ensureRenderingSupported returns true, the user is told with an error dialog; when
        // it returns false, nothing is shown.
        if (seo.spider.config.ConfigManager.ensureRenderingSupported(config)) {
            showError(UiStrings.getCrawlerModeRenderNotSupportedTitle(), UiStrings.getCrawlerModeRenderNotSupportedConfigReset());
        }
    }

    private void showProgress(String title, String message) {
        progressDialog = new ProgressDialog(owner, title);
        progressDialog.show(new Progress(message));
    }

    private void hideProgress() {
        // This may be called from the executor thread, so the close is posted to the JavaFX
        // thread.
        Platform.runLater(() -> progressDialog.close());
    }

    private void showError(String title, String message) {
        JavaFXExecutor.INSTANCE.executeNow(() -> {
            ErrorDialog.showAndWait(owner, title, message);
        });
    }

    private void writeConfigFile(File configFile, SpiderConfig config) {
        try {
            configStore.saveToFile(configFile, config);
        } catch (IOException e) {
            logger.error("Save config failed ", e);
            showError("Save Config Failed", "Save config failed " + e.getLocalizedMessage());
        } finally {
            // The finally block closes the progress dialog whether the save succeeds or fails.
            hideProgress();
        }
    }

    private void writeDefaultConfig(SpiderConfig config) {
        try {
            configStore.saveAll(config);
        } catch (IOException e) {
            logger.error("Save default config failed ", e);
            showError("Save Config failed", "Save default config failed " + e.getLocalizedMessage());
        } finally {
            hideProgress();
        }
    }

    private void clearDefaults(SpiderConfig config) {
        // the window listens to the config's state: it is replaced on the JavaFX thread
        JavaFXExecutor.INSTANCE.executeNow(() -> configStore.resetConfig(config));
        // Only the reset is handed to the JavaFX executor; hiding the progress dialog is posted
        // through runLater on its own.
        hideProgress();
    }
}
