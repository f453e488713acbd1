/*
 * Builds a debug window that shows the system information lines, a checkbox whose changes go
 * straight to the supplied debug-logging callback, and buttons that open the log folder or save
 * the logs. The constructor only stores its arguments, and each call to show() builds a fresh set
 * of controls. Saving asks for a target file, uses LogArchive to write the same system description
 * with the log files, and then reports either the saved path or the exception message in a dialog.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Debug help: the system information, a switch for debug logging, the log folder, and a button
 * that saves the logs into a zip file for support.
 */
public class DebugDialog {

    /**
     * Used only to record a failure to open the log folder, which is not shown to the user.
     */
    private static final Logger LOGGER = LogManager.getLogger(DebugDialog.class);

    private final Window owner;
    private final SystemInfo systemInfo;
    private final String logsName;
    private final File logFolder;
    private final String helpUrl;
    /**
     * Read once each time the dialog is shown, to set the checkbox's starting state.
     */
    private final BooleanSupplier debugEnabled;
    /**
     * Called with the new state on every toggle of the checkbox, not when the dialog closes.
     */
    private final Consumer<Boolean> setDebugEnabled;
    /**
     * May be null, in which case the dialog keeps its default styling.
     */
    private final String themeStylesheet;

    public DebugDialog(Window owner, SystemInfo systemInfo, String logsName, File logFolder, String helpUrl,
                       BooleanSupplier debugEnabled, Consumer<Boolean> setDebugEnabled, String themeStylesheet) {
        this.owner = owner;
        this.systemInfo = systemInfo;
        this.logsName = logsName;
        this.logFolder = logFolder;
        this.helpUrl = helpUrl;
        this.debugEnabled = debugEnabled;
        this.setDebugEnabled = setDebugEnabled;
        this.themeStylesheet = themeStylesheet;
    }

    public void show() {
        // With null details, describe returns only the "key: value" lines of the system
        // information.
        TextArea info = new TextArea(LogArchive.describe(systemInfo, null));
        info.setEditable(false);
        info.setPrefRowCount(12);

        CheckBox debugLogging = new CheckBox("Enable debug logging (takes effect after a restart)");
        // The state is set before the listener is added, so showing the dialog does not send the
        // current value back through setDebugEnabled.
        debugLogging.setSelected(debugEnabled.getAsBoolean());
        debugLogging.selectedProperty().addListener((obs, was, selected) -> setDebugEnabled.accept(selected));

        Button openFolder = new Button("Open Log Folder");
        // Disabled when there is no folder or it is not a directory, so the button never passes a
        // null or missing folder to openLogFolder.
        openFolder.setDisable(logFolder == null || !logFolder.isDirectory());
        openFolder.setOnAction(event -> openLogFolder());
        Button saveLogs = new Button("Save Logs...");
        saveLogs.setOnAction(event -> saveLogs());
        Hyperlink help = new Hyperlink("Help");
        help.setOnAction(event -> BrowserOpener.open(helpUrl));

        VBox content = new VBox(10, info, debugLogging, new HBox(10, openFolder, saveLogs, help));
        content.setPadding(new Insets(10));
        // Dialog.create makes the alert modal to the owner, or to the whole application when the
        // owner is null.
        Alert alert = Dialog.create(owner, "Debug", content, ButtonType.CLOSE);
        if (themeStylesheet != null) {
            alert.getDialogPane().getStylesheets().add(themeStylesheet);
        }
        // show() returns at once, so the caller is not held while the dialog stays open.
        alert.show();
    }

    private void openLogFolder() {
        // The desktop call runs on its own named thread so that the JavaFX thread is not held
        // while the folder opens.
        new Thread(() -> {
            try {
                Desktop.getDesktop().open(logFolder);
            } catch (IOException | UnsupportedOperationException e) {
                LOGGER.warn("Unable to open the log folder {}", logFolder, e);
            }
        }, "OpenLogFolder").start();
    }

    private void saveLogs() {
        FileChooser chooser = new FileChooser();
        // For example, a logsName of "app-logs" suggests "app-logs.zip".
        chooser.setInitialFileName(logsName + ".zip");
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Zip", "*.zip"));
        File zip = chooser.showSaveDialog(owner);
        // A null result means the user cancelled the chooser, so nothing is written.
        if (zip == null) {
            return;
        }
        try {
            // A null logFolder is accepted, and then only the files that the logging configuration
            // writes to are archived.
            LogArchive.write(zip, logFolder, LogArchive.describe(systemInfo, null));
            InfoDialog.showAndWait(owner, "Logs Saved", "Logs saved to " + zip);
        } catch (IOException e) {
            ErrorDialog.showAndWait(owner, "Unable to save logs", e.getMessage());
        }
    }
}
