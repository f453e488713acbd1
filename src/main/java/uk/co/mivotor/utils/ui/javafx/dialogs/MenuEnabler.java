package uk.co.mivotor.utils.ui.javafx.dialogs;

import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Whether the main window's menu actions are off: they are while a modal dialog is open.
 */
public final class MenuEnabler {

    private MenuEnabler() {
    }

    /** True while a modal window (dialog, progress dialog) is showing. Call on the JavaFX thread. */
    public static boolean isDisabled() {
        for (Window window : Window.getWindows()) {
            if (window instanceof Stage stage && stage.isShowing() && stage.getModality() != Modality.NONE) {
                return true;
            }
        }
        return false;
    }
}
