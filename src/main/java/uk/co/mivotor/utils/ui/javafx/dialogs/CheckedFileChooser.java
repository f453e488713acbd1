package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javafx.collections.ObservableList;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * A file chooser that checks its answer: a file chosen to save gets the selected type's extension
 * when the name has none of that type (some platforms' dialogs do not add it), and a file chosen
 * to open must exist and be readable. The last folder used is offered next time.
 */
public class CheckedFileChooser {

    private final FileChooser chooser = new FileChooser();

    public ObservableList<FileChooser.ExtensionFilter> getExtensionFilters() {
        return chooser.getExtensionFilters();
    }

    public void setSelectedExtensionFilter(FileChooser.ExtensionFilter filter) {
        chooser.setSelectedExtensionFilter(filter);
    }

    public FileChooser.ExtensionFilter getSelectedExtensionFilter() {
        return chooser.getSelectedExtensionFilter();
    }

    public void setInitialFileName(String name) {
        chooser.setInitialFileName(name);
    }

    public void setInitialDirectory(File directory) {
        chooser.setInitialDirectory(directory);
    }

    public void setTitle(String title) {
        chooser.setTitle(title);
    }

    /** The chosen existing, readable file, or null. */
    public File showOpenDialog(Window owner) {
        File file = chooser.showOpenDialog(owner);
        if (file == null) {
            return null;
        }
        remember(file);
        if (!file.isFile() || !file.canRead()) {
            ErrorDialog.showAndWait(owner, "Unable to open file", "The file " + file + " cannot be read.");
            return null;
        }
        return file;
    }

    /** The chosen file, with the selected type's extension, or null. */
    public File showSaveDialog(Window owner) {
        File file = chooser.showSaveDialog(owner);
        if (file == null) {
            return null;
        }
        remember(file);
        FileChooser.ExtensionFilter filter = chooser.getSelectedExtensionFilter();
        if (filter == null && chooser.getExtensionFilters().size() == 1) {
            filter = chooser.getExtensionFilters().get(0);
        }
        return withExtension(file, filter);
    }

    private void remember(File file) {
        File parent = file.getParentFile();
        if (parent != null && parent.isDirectory()) {
            chooser.setInitialDirectory(parent);
        }
    }

    /**
     * The file as it is when its name ends with one of the filter's extensions (or the filter takes
     * any name), else with the filter's first extension added.
     */
    static File withExtension(File file, FileChooser.ExtensionFilter filter) {
        if (filter == null || filter.getExtensions().isEmpty()) {
            return file;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        List<String> patterns = filter.getExtensions();
        for (String pattern : patterns) {
            String extension = extensionOf(pattern);
            if (extension.isEmpty() || name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return file;
            }
        }
        return new File(file.getParentFile(), file.getName() + "." + extensionOf(patterns.get(0)));
    }

    /** "*.csv" gives "csv"; "*" or "*.*" give "". */
    static String extensionOf(String pattern) {
        int dot = pattern.lastIndexOf('.');
        String extension = dot < 0 ? "" : pattern.substring(dot + 1);
        return "*".equals(extension) ? "" : extension;
    }
}
