/*
 * A context menu entry that, when clicked, shows a dialog with a spinner for a level from 1 to 100
 * and passes the chosen level to the caller's consumer. An empty dialog result passes nothing, and
 * the expanding itself is left to that consumer.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.function.IntConsumer;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * Asks how many levels to expand below the selected tree node (offering the current level), then
 * expands to it.
 */
public class ExpandToLevelContextMenu extends ContextMenuItem {

    static final int MAX_LEVEL = 100;

    public ExpandToLevelContextMenu(Window window, int currentLevel, IntConsumer onLevel) {
        super("Expand To Level...", event -> askLevel(window, currentLevel).ifPresent(onLevel::accept), null,
                FontAwesome.Glyph.SITEMAP);
    }

    private static java.util.OptionalInt askLevel(Window window, int currentLevel) {
        // The starting value is clamped into the spinner's range: a current level of 0 shows 1,
        // and 150 shows 100.
        Spinner<Integer> spinner = new Spinner<>(1, MAX_LEVEL, Math.max(1, Math.min(MAX_LEVEL, currentLevel)));
        SpinnerUtils.makeIntegerEditable(spinner);
        HBox content = new HBox(10, new Label("Level:"), spinner);
        content.setPadding(new Insets(10));
        // The dialog's Optional value becomes an OptionalInt, so the IntConsumer is called only
        // when a value came back.
        return InputDialog.showAndWait(window, "Expand To Level", content, spinner::getValue)
                .map(java.util.OptionalInt::of)
                .orElse(java.util.OptionalInt.empty());
    }
}
