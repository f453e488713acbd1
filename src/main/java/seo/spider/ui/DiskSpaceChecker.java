/*
 * Checks free space where the database lives and reacts in one of two ways. Below the critical
 * threshold it asks, through a subclass hook, whether to switch the crawler to memory storage, and
 * then shuts the application down either way. Otherwise it validates any configured database
 * directory and, if that fails, reports the reason through the second hook and resets the
 * directory. Subclasses supply only the two UI hooks.
 */
package seo.spider.ui;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderStorageConfig;
import seo.spider.spider.StorageThresholds;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.shutdown.ShutdownControl;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public abstract class DiskSpaceChecker {

    private static final Logger logger = LogManager.getLogger(DiskSpaceChecker.class);

    private final SpiderStorageConfig config;
    private final ShutdownControl shutdownControl;

    protected DiskSpaceChecker(SpiderStorageConfig config, ShutdownControl shutdownControl) {
        this.config = config;
        this.shutdownControl = shutdownControl;
    }

    public void checkDiskSpace() {
        // Check if there is sufficient disk space
        File databaseDir = new File(AppPaths.getDatabasePath());
        // File.getUsableSpace returns 0 when the path names no partition, so a missing location
        // takes the critical branch.
        long freeDiskSpace = databaseDir.getUsableSpace();

        if (freeDiskSpace < StorageThresholds.criticalDiskThreshold) {
            String message = UiStrings.getDialogDiskInsufficientSpaceMessage(
                DigitalStorageConversions.getDisplaySize(StorageThresholds.criticalDiskThreshold),
                DigitalStorageConversions.getDisplaySize(freeDiskSpace),
                AppPaths.getDatabasePath());
            if (confirmSwitchToMemory(message)) {
                logger.info("Switching to memory mode and exiting.");
                config.setMode(CrawlerStorageMode.MEMORY);
            } else {
                logger.info("Exiting without switching to memory mode.");
            }
            // Either way, we have to exit.
            shutdownControl.shutdown();
        } else {
            if (config.hasDatabaseDir()) {
                BooleanWithReason validationResult = config.validateDatabaseDir();
                if (!validationResult.isTrue()) {
                    notifyLowDisk(validationResult.getReason());
                    config.resetDatabaseDir();
                    AppPaths.setDatabasePath(AppPaths.getDefaultDatabasePath());
                }
            }
        }
    }

    /**
     * Return true to switch to memory mode; shutdown follows whatever is returned.
     */
    protected abstract boolean confirmSwitchToMemory(String message);
    protected abstract void notifyLowDisk(String reason);
}
