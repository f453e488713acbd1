package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.File;
import java.io.IOException;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Pieces shared by the dialogs of this package and the support dialogs beside it.
 */
public final class DialogSupport {

    private DialogSupport() {
    }

    /** A message alert owned by the window (simple HTML in the message is rendered). */
    public static Alert createMessageAlert(Window owner, Alert.AlertType type, String title, String message) {
        return MessageDialogs.create(owner, type, title, message);
    }

    /** A scrolling, wrapping text for long details. */
    public static Node createScrollableText(String text) {
        return DialogFactory.createScrollable(text == null ? "" : text);
    }

    /** The system information lines followed by the details. */
    public static String describe(SystemInfo systemInfo, String details) {
        return LogArchive.describe(systemInfo, details);
    }

    /** Zips the log files (of the folder, when given, and those the logging writes to) with the description. */
    public static void writeLogArchive(File zip, File logFolder, String description) throws IOException {
        LogArchive.write(zip, logFolder, description);
    }
}
