/*
 * Shows the user-facing dialogs for database directory and disk space problems raised through the
 * inherited DiskSpaceChecker. One dialog offers switching to memory mode or exiting. The other
 * warns that the directory was reset to its default.
 */
package seo.spider.ui;

import javafx.stage.Window;

import seo.spider.config.SpiderStorageConfig;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.diskspace.DiskSpaceCheckerUI;
import uk.co.mivotor.utils.shutdown.ShutdownControl;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

public class DatabaseDirectoryErrorHandler extends DiskSpaceChecker {

    private final Window owner;

    public DatabaseDirectoryErrorHandler(SpiderStorageConfig config, ShutdownControl shutdownControl, Window owner) {
        super(config, shutdownControl);
        this.owner = owner;
    }

    /**
     * Returns whatever the two-button DiskSpaceCheckerUI dialog reports, with the given message as
     * its body.
     */
    @Override
    protected boolean confirmSwitchToMemory(String message) {
        DiskSpaceCheckerUI diskChecker = new DiskSpaceCheckerUI(owner);
        return diskChecker.show(UiStrings.getDialogDiskInsufficientSpaceTitle(), message,
                "Switch to Memory Mode and Exit", "Exit");
    }

    @Override
    protected void notifyLowDisk(String error) {
        // Runs through executeNow on the JavaFX executor because the caller may not be on the UI
        // thread, and showAndWait blocks until the warning is dismissed.
        JavaFXExecutor.INSTANCE.executeNow(() -> WarningDialog.showAndWait(
                owner, "Database Directory Invalid", "Database directory reset to default.\n\n" + error));
    }
}
