package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.File;

import javafx.stage.DirectoryChooser;
import javafx.stage.Window;

/**
 * A folder chooser whose answer must be a folder the program can write to.
 */
public class CheckedDirectoryChooser {

    private final DirectoryChooser chooser = new DirectoryChooser();

    public void setTitle(String title) {
        chooser.setTitle(title);
    }

    public void setInitialDirectory(File directory) {
        chooser.setInitialDirectory(directory);
    }

    /** The chosen writable folder, or null. */
    public File showDialog(Window owner) {
        File directory = chooser.showDialog(owner);
        if (directory == null) {
            return null;
        }
        if (!directory.isDirectory() || !directory.canWrite()) {
            ErrorDialog.showAndWait(owner, "Folder not writable", "The folder " + directory + " cannot be written to.");
            return null;
        }
        chooser.setInitialDirectory(directory);
        return directory;
    }
}
