/*
 * Wraps a CheckedFileChooser that the constructor sets up once with the offered filters, the base
 * file name, the start directory and a preferred filter. show() runs the save dialog. When the
 * picked location is a Google Sheet, it then asks which connected Google account to use. The
 * filter last chosen is kept in a field for getPreferredExtensionFilter. A cancel at either step
 * yields a location whose file is null.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.File;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceDialog;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import uk.co.mivotor.utils.google.service.GoogleDriveAccountUserFileManager;
import uk.co.mivotor.utils.savelocation.SaveLocationData;
import uk.co.mivotor.utils.ui.FileChooserUtils;

/**
 * Asks where an export goes: a file of one of the offered types, or, for the Google Sheets type, a
 * sheet in the Drive of one of the connected Google accounts. The type chosen becomes the preferred
 * one.
 */
public class SaveLocationChooser {

    private final Window owner;
    private final CheckedFileChooser chooser = new CheckedFileChooser();
    private FileChooser.ExtensionFilter preferred;

    public SaveLocationChooser(Window owner, String baseName, ObservableList<FileChooser.ExtensionFilter> filters,
                               String preferredFormat, String directory) {
        this.owner = owner;
        chooser.getExtensionFilters().setAll(filters);
        chooser.setInitialFileName(baseName);
        FileChooserUtils.setInitialDirectory(chooser, directory);
        // Falls back to the first filter, or null when no filter is offered. The loop then picks
        // the last filter whose description equals preferredFormat: filters "CSV" and "Excel" with
        // "Excel" give Excel.
        preferred = filters.isEmpty() ? null : filters.get(0);
        for (FileChooser.ExtensionFilter filter : filters) {
            if (filter.getDescription().equals(preferredFormat)) {
                preferred = filter;
            }
        }
        chooser.setSelectedExtensionFilter(preferred);
    }

    /** The location chosen; its file is null when the user cancelled. */
    public SaveLocationData show() {
        File file = chooser.showSaveDialog(owner);
        if (file == null) {
            return new SaveLocationData((File) null);
        }
        // Keeps the old preference when the chooser reports no selected filter.
        if (chooser.getSelectedExtensionFilter() != null) {
            preferred = chooser.getSelectedExtensionFilter();
        }
        SaveLocationData location = new SaveLocationData(file);
        if (!location.isGoogleSheet()) {
            return location;
        }
        Optional<String> account = chooseGoogleAccount();
        // A dismissed account choice, or no connected account, turns the whole result into a
        // cancel with a null file.
        return account.map(name -> new SaveLocationData(file, name)).orElseGet(() -> new SaveLocationData((File) null));
    }

    public FileChooser.ExtensionFilter getPreferredExtensionFilter() {
        return preferred;
    }

    private Optional<String> chooseGoogleAccount() {
        List<String> accounts = new GoogleDriveAccountUserFileManager().getSavedAccounts();
        if (accounts.isEmpty()) {
            WarningDialog.showAndWait(owner, "Google Sheets", "No Google account is connected. Connect one to export to Google Sheets.");
            return Optional.empty();
        }
        // The first saved account is preselected. showAndWait returns empty when the user closes
        // the dialog without choosing.
        ChoiceDialog<String> dialog = new ChoiceDialog<>(accounts.get(0), accounts);
        if (owner != null) {
            dialog.initOwner(owner);
        }
        dialog.setTitle("Google Sheets");
        dialog.setHeaderText(null);
        dialog.setContentText("Google account:");
        return dialog.showAndWait();
    }
}
