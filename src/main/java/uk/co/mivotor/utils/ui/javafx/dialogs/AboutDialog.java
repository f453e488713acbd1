/*
 * Shows an About dialog with the program's name in bold, its version and qualifier, and a
 * read-only text area of system information. The theme stylesheet is added to the dialog pane when
 * one is given.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * The program's name and version, and the system information, styled with the current theme.
 */
public class AboutDialog {

    private final Window owner;
    private final SystemInfo systemInfo;
    private final String themeStylesheet;

    public AboutDialog(Window owner, SystemInfo systemInfo, String themeStylesheet) {
        this.owner = owner;
        this.systemInfo = systemInfo;
        this.themeStylesheet = themeStylesheet;
    }

    public void show() {
        ProjectProperties properties = systemInfo.getProjectProperties();
        String qualifier = properties.getQualifier();
        Label name = new Label(properties.getName());
        name.setStyle("-fx-font-size: 1.4em; -fx-font-weight: bold;");
        // An empty qualifier is dropped; otherwise it follows the version after a space.
        Label version = new Label("Version " + properties.getVersion() + (qualifier.isEmpty() ? "" : " " + qualifier));
        TextArea info = new TextArea(LogArchive.describe(systemInfo, null));
        // Read-only and sized to about ten rows, so the user can select and copy the information
        // but not change it.
        info.setEditable(false);
        info.setPrefRowCount(10);
        VBox content = new VBox(8, name, version, info);
        content.setPadding(new Insets(10));
        Alert alert = Dialog.create(owner, "About", content, ButtonType.CLOSE);
        // A null stylesheet leaves the default styling; a given one is added to this dialog pane
        // only.
        if (themeStylesheet != null) {
            alert.getDialogPane().getStylesheets().add(themeStylesheet);
        }
        // show returns at once instead of waiting for the dialog to close, so the caller is not
        // blocked.
        alert.show();
    }
}
