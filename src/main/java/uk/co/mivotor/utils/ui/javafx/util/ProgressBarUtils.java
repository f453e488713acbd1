package uk.co.mivotor.utils.ui.javafx.util;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.StackPane;

/**
 * Progress bars with their label and percentage written over them.
 */
public final class ProgressBarUtils {

    private ProgressBarUtils() {
    }

    /** The bar in a stack with "label: n%" centred over it. */
    public static StackPane addProgressText(ProgressBar bar, String label) {
        Label text = new Label();
        text.textProperty().bind(Bindings.createStringBinding(() -> {
            double progress = bar.getProgress();
            return progress < 0 ? label : label + ": " + Math.round(progress * 100) + "%";
        }, bar.progressProperty()));
        text.setMouseTransparent(true);
        StackPane stack = new StackPane(bar, text);
        stack.setMaxWidth(Double.MAX_VALUE);
        return stack;
    }
}
