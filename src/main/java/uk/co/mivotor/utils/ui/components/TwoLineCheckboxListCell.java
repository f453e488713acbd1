package uk.co.mivotor.utils.ui.components;

import java.util.function.Function;

import javafx.event.EventTarget;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * A list cell showing a check box beside a title line and a smaller description line. The check box
 * is bound to the {@link Selectable}'s state.
 */
public class TwoLineCheckboxListCell<T> extends ListCell<Selectable<T>> {

    /** What a click on the cell (outside the check box) does. */
    public enum ClickBehaviour {
        /** A click anywhere on the cell toggles the check box. */
        TOGGLE_CHECKBOX,
        /** A click selects the cell; only the check box itself toggles the state. */
        SELECT_CELL
    }

    private final Function<Selectable<T>, String> titleFunction;
    private final Function<Selectable<T>, String> descriptionFunction;
    private final ClickBehaviour clickBehaviour;
    private final CheckBox checkBox = new CheckBox();
    private final Label title = new Label();
    private final Label description = new Label();
    private final HBox layout;
    private Selectable<T> bound;

    public TwoLineCheckboxListCell(Function<Selectable<T>, String> titleFunction,
                                   Function<Selectable<T>, String> descriptionFunction,
                                   ClickBehaviour clickBehaviour) {
        this.titleFunction = titleFunction;
        this.descriptionFunction = descriptionFunction;
        this.clickBehaviour = clickBehaviour;
        title.setStyle("-fx-font-weight: bold;");
        description.setStyle("-fx-font-size: 0.9em;");
        description.setWrapText(true);
        VBox lines = new VBox(2, title, description);
        layout = new HBox(8, checkBox, lines);
        layout.setAlignment(Pos.CENTER_LEFT);
        setOnMouseClicked(event -> {
            if (clickBehaviour == ClickBehaviour.TOGGLE_CHECKBOX && bound != null && !isEmpty()
                    && !isInCheckBox(event.getTarget())) {
                bound.setSelected(!bound.isSelected());
            }
        });
    }

    @Override
    protected void updateItem(Selectable<T> item, boolean empty) {
        super.updateItem(item, empty);
        if (bound != null) {
            checkBox.selectedProperty().unbindBidirectional(bound.selectedProperty());
            bound = null;
        }
        if (empty || item == null) {
            setText(null);
            setGraphic(null);
            return;
        }
        bound = item;
        checkBox.selectedProperty().bindBidirectional(item.selectedProperty());
        title.setText(titleFunction.apply(item));
        description.setText(descriptionFunction.apply(item));
        setText(null);
        setGraphic(layout);
    }

    private boolean isInCheckBox(EventTarget target) {
        Node node = target instanceof Node ? (Node) target : null;
        while (node != null && node != checkBox) {
            node = node.getParent();
        }
        return node == checkBox;
    }

    ClickBehaviour getClickBehaviour() {
        return clickBehaviour;
    }
}
