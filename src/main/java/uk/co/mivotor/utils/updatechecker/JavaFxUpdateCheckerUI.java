/*
 * Shows a modal JavaFX information dialog, owned by the given window, with Download, Release Notes
 * and Close buttons, and opens the page for the chosen button in the browser.
 */
package uk.co.mivotor.utils.updatechecker;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.utils.BrowserOpener;

/**
 * Tells the user in a dialog that a newer version is out, offering the download and release
 * notes pages.
 */
public class JavaFxUpdateCheckerUI implements UpdateCheckerUI {

    private final Window mOwner;

    public JavaFxUpdateCheckerUI(Window owner) {
        mOwner = owner;
    }

    @Override
    public void showUpdateAvailable(String currentVersion, String latestVersion, String downloadUrl, String releaseNotesUrl) {
        // The buttons are later compared by identity, so these same ButtonType instances must be
        // both given to the Alert and checked against.
        ButtonType download = new ButtonType("Download", ButtonBar.ButtonData.OK_DONE);
        ButtonType notes = new ButtonType("Release Notes", ButtonBar.ButtonData.OTHER);
        Alert alert = new Alert(Alert.AlertType.INFORMATION,
                "Version " + latestVersion + " is available (you have " + currentVersion + ").", download, notes, ButtonType.CLOSE);
        alert.initOwner(mOwner);
        alert.setTitle("Update Available");
        alert.setHeaderText("A new version is available");
        // showAndWait blocks until the dialog closes, so this must run on the JavaFX thread.
        // Close, or dismissing the dialog, opens nothing.
        alert.showAndWait().ifPresent(button -> {
            if (button == download) {
                BrowserOpener.open(downloadUrl);
            } else if (button == notes) {
                BrowserOpener.open(releaseNotesUrl);
            }
        });
    }
}
