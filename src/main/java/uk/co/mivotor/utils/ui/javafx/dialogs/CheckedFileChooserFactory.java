package uk.co.mivotor.utils.ui.javafx.dialogs;

/**
 * Makes the file choosers the program uses.
 */
public final class CheckedFileChooserFactory {

    private CheckedFileChooserFactory() {
    }

    public static CheckedFileChooser create() {
        return new CheckedFileChooser();
    }
}
