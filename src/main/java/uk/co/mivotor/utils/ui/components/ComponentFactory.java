/*
 * Static helpers that each build and set up one JavaFX control (tooltips, check boxes, toolbar
 * buttons, grids, date pickers, combo boxes), plus cell factories that draw a list item as one
 * line, as a bold title over a description, or as a two-line check box cell. Tooltips made here
 * are also used by the button builder and the drop down. The combo box helper pairs with the cell
 * factories: one factory draws both the popup rows and the selected value.
 */
package uk.co.mivotor.utils.ui.components;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Duration;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * Factory methods for the small controls used all over the windows and dialogs.
 */
public final class ComponentFactory {

    private static final double TOOLTIP_MAX_WIDTH = 500;
    private static final double DEFAULT_GAP = 5;

    private ComponentFactory() {
    }

    public static Tooltip createTooltip(String text) {
        Tooltip tooltip = new Tooltip(text);
        tooltip.setWrapText(true);
        tooltip.setMaxWidth(TOOLTIP_MAX_WIDTH);
        tooltip.setShowDelay(Duration.millis(300));
        tooltip.setShowDuration(Duration.seconds(30));
        return tooltip;
    }

    public static CheckBox createCheckbox(String text, boolean selected, Consumer<Boolean> onSelection) {
        CheckBox checkBox = new CheckBox(text);
        checkBox.setSelected(selected);
        // The listener is added after the initial selection is set, so onSelection is not called
        // for the starting value, only for later changes, and it gets the new state.
        checkBox.selectedProperty().addListener((obs, oldValue, newValue) -> onSelection.accept(newValue));
        return checkBox;
    }

    public static Button createToolbarButton(FontAwesome.Glyph glyph, String tooltip, EventHandler<ActionEvent> onAction) {
        Button button = new Button("", FontAwesomeUtils.create(glyph));
        button.setTooltip(createTooltip(tooltip));
        // Not focus traversable, so Tab skips the button.
        button.setFocusTraversable(false);
        if (onAction != null) {
            button.setOnAction(onAction);
        }
        return button;
    }

    /** Column constraints for a column that takes all the width left. */
    public static ColumnConstraints fillWidthConstraints() {
        ColumnConstraints constraints = new ColumnConstraints();
        // Together with fill width, ALWAYS gives this column any spare width and stretches its
        // cells across it.
        constraints.setHgrow(Priority.ALWAYS);
        constraints.setFillWidth(true);
        return constraints;
    }

    /** Column constraints for a column of labels aligned on their right edge. */
    public static ColumnConstraints rightAlignConstraints() {
        ColumnConstraints constraints = new ColumnConstraints();
        constraints.setHalignment(HPos.RIGHT);
        // NEVER keeps the label column at its preferred width, so spare width goes to the other
        // columns.
        constraints.setHgrow(Priority.NEVER);
        return constraints;
    }

    public static GridPane createGridPane(int gap) {
        GridPane pane = new GridPane();
        pane.setHgap(gap);
        pane.setVgap(gap);
        return pane;
    }

    public static GridPane createGridPane(ColumnConstraints... constraints) {
        GridPane pane = new GridPane();
        pane.setHgap(DEFAULT_GAP);
        pane.setVgap(DEFAULT_GAP);
        // Constraints apply to columns in the order given, the first to column 0 and so on;
        // columns beyond them get none.
        pane.getColumnConstraints().addAll(constraints);
        return pane;
    }

    public static DatePicker createDatePicker(LocalDate date) {
        DatePicker picker = new DatePicker(date);
        // Not editable, so a date can only be picked from the calendar popup, never typed.
        picker.setEditable(false);
        picker.setMaxWidth(Double.MAX_VALUE);
        return picker;
    }

    public static <T> ComboBox<T> createComboBox(List<T> items, Callback<ListView<T>, ListCell<T>> cellFactory) {
        ComboBox<T> comboBox = new ComboBox<>(FXCollections.observableArrayList(items));
        comboBox.setCellFactory(cellFactory);
        // The button cell comes from the same factory called with a null list view, so factories
        // used here must not rely on that argument; the ones in this class ignore it.
        comboBox.setButtonCell(cellFactory.call(null));
        comboBox.setMaxWidth(Double.MAX_VALUE);
        return comboBox;
    }

    /** A cell factory showing one line of text per item. */
    public static <T> Callback<ListView<T>, ListCell<T>> oneLineListCell(Function<T, String> textFunction) {
        return listView -> new ListCell<>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so an empty or null item must clear the text too; clearing the
                // graphic drops anything left by an earlier use.
                setText(empty || item == null ? null : textFunction.apply(item));
                setGraphic(null);
            }
        };
    }

    /** A cell factory showing a bold title line above a description line. */
    public static <T> Callback<ListView<T>, ListCell<T>> twoLineListCell(Function<T, String> titleFunction,
                                                                        Function<T, String> descriptionFunction) {
        return listView -> new ListCell<>() {
            // The labels and their box are built once per cell and refilled on each update rather
            // than rebuilt.
            private final Label title = new Label();
            private final Label description = new Label();
            private final VBox box = new VBox(2, title, description);

            {
                title.setStyle("-fx-font-weight: bold;");
                description.setStyle("-fx-font-size: 0.9em;");
            }

            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // Text is always null, so the cell shows only the two-line box or nothing.
                setText(null);
                if (empty || item == null) {
                    setGraphic(null);
                } else {
                    title.setText(titleFunction.apply(item));
                    description.setText(descriptionFunction.apply(item));
                    setGraphic(box);
                }
            }
        };
    }

    /** A cell factory of check box cells over {@link Selectable} items. */
    public static <T> Callback<ListView<Selectable<T>>, ListCell<Selectable<T>>> checkboxCell(
            Function<Selectable<T>, String> titleFunction,
            Function<Selectable<T>, String> descriptionFunction,
            TwoLineCheckboxListCell.ClickBehaviour clickBehaviour) {
        // Each call of the factory makes a fresh cell with the same functions and click behaviour.
        return listView -> new TwoLineCheckboxListCell<>(titleFunction, descriptionFunction, clickBehaviour);
    }
}
