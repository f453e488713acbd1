package uk.co.mivotor.utils.ui;

import java.io.File;

import javafx.stage.FileChooser;

import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedDirectoryChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;

/**
 * Settings of the file and folder choosers: the folder they open in and the file type preselected.
 */
public final class FileChooserUtils {

    private FileChooserUtils() {
    }

    /** Opens the chooser in the folder (or the nearest existing folder above it); the home folder when there is none. */
    public static void setInitialDirectory(CheckedFileChooser chooser, String directory) {
        chooser.setInitialDirectory(existingDirectory(directory));
    }

    public static void setInitialDirectory(CheckedDirectoryChooser chooser, String directory) {
        chooser.setInitialDirectory(existingDirectory(directory));
    }

    /** Preselects the file type of that description, if the chooser has it. */
    public static void selectUsersPreferedFormat(CheckedFileChooser chooser, String description) {
        for (FileChooser.ExtensionFilter filter : chooser.getExtensionFilters()) {
            if (filter.getDescription().equals(description)) {
                chooser.setSelectedExtensionFilter(filter);
                return;
            }
        }
    }

    static File existingDirectory(String directory) {
        File candidate = directory == null || directory.isBlank() ? null : new File(directory);
        while (candidate != null && !candidate.isDirectory()) {
            candidate = candidate.getParentFile();
        }
        return candidate != null ? candidate : new File(System.getProperty("user.home"));
    }
}
