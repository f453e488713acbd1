/*
 * Wraps a ComboBox inside an HBox, with an optional icon label put in front of it. One private
 * cell class draws both the popup rows and the shown value, reading the text function, description
 * function and separator indexes from the outer object each time it updates. A value listener runs
 * the action on each change to a non-null value unless the programmatic flag is up, which
 * updateItems raises around its edits.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

/**
 * A drop down list of items shown by a text function, with optional separators after given
 * indexes, an optional icon and an action run whenever the selected item changes (whether the
 * user or the code selects it), except through {@link #updateItems}, which swaps items in place.
 */
public class DropDown<T> {

    private static final String SEPARATOR_STYLE = "-fx-border-color: transparent transparent derive(-fx-base, -25%) transparent; -fx-border-width: 0 0 1 0;";

    private final ComboBox<T> comboBox = new ComboBox<>();
    private final HBox root = new HBox(5);
    private final Label graphicLabel = new Label();
    private Function<T, String> textFunction;
    private final Function<T, String> descriptionFunction;
    private Set<Integer> separatorIndexes = Collections.emptySet();
    private Consumer<T> onAction;
    /**
     * True while updateItems runs its edits; the value listener then skips the action.
     */
    private boolean programmatic;

    public DropDown() {
        this(Collections.emptyList());
    }

    public DropDown(List<T> items) {
        this(items, item -> String.valueOf(item));
    }

    public DropDown(List<T> items, Function<T, String> textFunction) {
        this(items, textFunction, null);
    }

    public DropDown(List<T> items, Function<T, String> textFunction, Function<T, String> descriptionFunction) {
        this.textFunction = textFunction;
        this.descriptionFunction = descriptionFunction;
        comboBox.setItems(FXCollections.observableArrayList(items));
        comboBox.setCellFactory(list -> new DropDownCell(true));
        comboBox.setButtonCell(new DropDownCell(false));
        comboBox.setVisibleRowCount(20);
        comboBox.valueProperty().addListener((obs, oldValue, newValue) -> {
            // A null new value never runs the action, so clearing the selection, as setItems does,
            // stays silent.
            if (!programmatic && onAction != null && newValue != null) {
                onAction.accept(newValue);
            }
        });
        root.setAlignment(Pos.CENTER_LEFT);
        root.getChildren().add(comboBox);
    }

    private final class DropDownCell extends ListCell<T> {
        /**
         * True for the rows in the popup list, false for the button cell showing the selection;
         * only popup rows get tooltips and separator lines.
         */
        private final boolean inPopup;

        DropDownCell(boolean inPopup) {
            this.inPopup = inPopup;
        }

        @Override
        protected void updateItem(T item, boolean empty) {
            super.updateItem(item, empty);
            if (empty || item == null) {
                setText(null);
                setTooltip(null);
                // Cells are reused, so an empty cell must drop the tooltip and style an earlier
                // item gave it.
                setStyle(null);
                return;
            }
            setText(textFunction.apply(item));
            if (inPopup && descriptionFunction != null) {
                String description = descriptionFunction.apply(item);
                setTooltip(description == null ? null : ComponentFactory.createTooltip(description));
            }
            // getIndex is the item's position in the list, so index 2 in the set draws a bottom
            // border under the third item.
            setStyle(inPopup && separatorIndexes.contains(getIndex()) ? SEPARATOR_STYLE : null);
        }
    }

    /** The node to put in a layout. */
    public Node getNode() {
        return root;
    }

    public T getSelectedItem() {
        return comboBox.getValue();
    }

    public void setSelectedItem(T item) {
        comboBox.getSelectionModel().select(item);
    }

    public void selectFirst() {
        comboBox.getSelectionModel().selectFirst();
    }

    public void setOnAction(Consumer<T> onAction) {
        this.onAction = onAction;
    }

    public void setId(String id) {
        comboBox.setId(id);
    }

    public void setTooltip(String tooltip) {
        comboBox.setTooltip(tooltip == null ? null : new Tooltip(tooltip));
    }

    public void setDisable(boolean disable) {
        root.setDisable(disable);
    }

    /** An icon shown left of the list. */
    public void setGraphic(Node graphic) {
        graphicLabel.setGraphic(graphic);
        if (!root.getChildren().contains(graphicLabel)) {
            root.getChildren().add(0, graphicLabel);
        }
    }

    public void setStringConverter(Function<T, String> textFunction) {
        this.textFunction = Objects.requireNonNull(textFunction);
        // A new button cell makes the shown value redraw with the new function; popup rows pick it
        // up when they next update. Null is refused here rather than failing later inside a cell.
        comboBox.setButtonCell(new DropDownCell(false));
    }

    /** Draws a line under each item at the given indexes. */
    public void setSeparatorIndexes(Set<Integer> indexes) {
        // The set is copied, so later changes to the caller's set have no effect; indexes past the
        // last item never match and do nothing.
        this.separatorIndexes = new HashSet<>(indexes);
    }

    public List<T> getItemsUnmodifiable() {
        return Collections.unmodifiableList(comboBox.getItems());
    }

    /** Replaces the items, clearing the separators and the selection. */
    public void setItems(List<T> items) {
        // Old separator indexes point at positions in the old list, so they are dropped along with
        // the selection.
        separatorIndexes = Collections.emptySet();
        comboBox.getSelectionModel().clearSelection();
        comboBox.getItems().setAll(items);
    }

    /**
     * Replaces the items one for one, keeping the separators and the selected index.
     */
    public void updateItems(List<T> items) {
        runProgrammatic(() -> {
            int selected = comboBox.getSelectionModel().getSelectedIndex();
            ObservableList<T> current = comboBox.getItems();
            // With items a, b, c and new items x, y, positions 0 and 1 are set to x and y, then
            // the range from 2 to 3 is removed, leaving x, y.
            for (int i = 0; i < items.size(); i++) {
                if (i < current.size()) {
                    current.set(i, items.get(i));
                } else {
                    current.add(items.get(i));
                }
            }
            if (current.size() > items.size()) {
                current.remove(items.size(), current.size());
            }
            // The old index is selected again only if it still exists; in the example above a
            // selection at index 2 is not restored.
            if (selected >= 0 && selected < current.size()) {
                comboBox.getSelectionModel().select(selected);
            }
        });
    }

    public void addItem(T item) {
        comboBox.getItems().add(item);
    }

    public void removeItem(T item) {
        comboBox.getItems().remove(item);
    }

    private void runProgrammatic(Runnable change) {
        // The previous value is saved and restored in finally, so a nested call keeps the outer
        // flag and an exception still lowers it.
        boolean previous = programmatic;
        programmatic = true;
        try {
            change.run();
        } finally {
            programmatic = previous;
        }
    }
}
