package uk.co.mivotor.utils.ui.javafx;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogSupport;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * An error message with its details folded below and a button that saves the logs, with the
 * details and system information, into a zip file to send to support.
 */
public final class SendLogsDialog {

    private static final ButtonType SAVE_LOGS = new ButtonType("Save Logs...", ButtonBar.ButtonData.LEFT);

    private SendLogsDialog() {
    }

    /**
     * @param htmlMessage simple HTML (links open in the browser)
     * @param onClose     hears the button the dialog closed with
     * @param logsName    the base name of the zip file offered
     */
    public static void showWithExpandableContent(Window owner, String title, String htmlMessage,
                                                 Consumer<ButtonType> onClose, String expandableContent,
                                                 SystemInfo systemInfo, String logsName) {
        Alert alert = DialogSupport.createMessageAlert(owner, Alert.AlertType.ERROR, title, htmlMessage);
        alert.getButtonTypes().setAll(SAVE_LOGS, ButtonType.OK);
        alert.getDialogPane().setExpandableContent(DialogSupport.createScrollableText(expandableContent));
        alert.getDialogPane().lookupButton(SAVE_LOGS).addEventFilter(javafx.event.ActionEvent.ACTION, event -> {
            event.consume();
            saveLogs(owner, logsName, DialogSupport.describe(systemInfo, expandableContent));
        });
        Optional<ButtonType> result = alert.showAndWait();
        onClose.accept(result.orElse(ButtonType.OK));
    }

    static void saveLogs(Window owner, String logsName, String description) {
        FileChooser chooser = new FileChooser();
        chooser.setInitialFileName(logsName + ".zip");
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Zip", "*.zip"));
        File zip = chooser.showSaveDialog(owner);
        if (zip == null) {
            return;
        }
        try {
            DialogSupport.writeLogArchive(zip, null, description);
            InfoDialog.showAndWait(owner, "Logs Saved", "Logs saved to " + zip);
        } catch (IOException e) {
            ErrorDialog.showAndWait(owner, "Unable to save logs", e.getMessage());
        }
    }
}
