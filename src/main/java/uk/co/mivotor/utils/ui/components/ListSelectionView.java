/*
 * Builds a three-column grid with a list on each side, a column of four move buttons between them,
 * and a title label above each list. Both lists allow multiple selection and draw their items with
 * the given text function. The direction decides only which of the source and target lists sits on
 * the left. The buttons are wired by screen position, so the right arrows always move items from
 * the left list to the right one. Button moves go through move, while moveToTarget offers a
 * source-to-target move from code.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * Two lists, source and target, with buttons moving the selected (or all) items between them.
 */
public class ListSelectionView<T> {

    /** Which list is on the left. */
    public enum Direction {
        SOURCE_TARGET,
        TARGET_SOURCE
    }

    /**
     * Callers fill and read these observable item lists directly through getSourceItems and
     * getTargetItems.
     */
    private final ListView<T> sourceList = new ListView<>(FXCollections.observableArrayList());
    private final ListView<T> targetList = new ListView<>(FXCollections.observableArrayList());
    private final GridPane ui = new GridPane();

    public ListSelectionView(Function<T, String> textFunction) {
        this(Direction.SOURCE_TARGET, "Available", "Selected", textFunction);
    }

    /**
     * @param leftTitle  the title of the left list
     * @param rightTitle the title of the right list
     */
    public ListSelectionView(Direction direction, String leftTitle, String rightTitle, Function<T, String> textFunction) {
        for (ListView<T> list : List.of(sourceList, targetList)) {
            list.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            list.setCellFactory(ComponentFactory.oneLineListCell(textFunction));
            GridPane.setHgrow(list, Priority.ALWAYS);
            GridPane.setVgrow(list, Priority.ALWAYS);
        }
        // With TARGET_SOURCE the target list sits on the left, so the single right arrow then
        // moves selected target items back to the source.
        boolean sourceLeft = direction == Direction.SOURCE_TARGET;
        ListView<T> left = sourceLeft ? sourceList : targetList;
        ListView<T> right = sourceLeft ? targetList : sourceList;

        // Each lambda captures the lists as placed on screen, not by role, so the arrow direction
        // always matches what the user sees.
        Button moveRight = button(FontAwesome.Glyph.ANGLE_RIGHT, () -> move(left, right, false));
        Button moveAllRight = button(FontAwesome.Glyph.ANGLE_DOUBLE_RIGHT, () -> move(left, right, true));
        Button moveLeft = button(FontAwesome.Glyph.ANGLE_LEFT, () -> move(right, left, false));
        Button moveAllLeft = button(FontAwesome.Glyph.ANGLE_DOUBLE_LEFT, () -> move(right, left, true));
        VBox buttons = new VBox(5, moveRight, moveAllRight, moveLeft, moveAllLeft);
        buttons.setAlignment(Pos.CENTER);
        buttons.setPadding(new Insets(0, 5, 0, 5));

        ui.setHgap(5);
        ui.setVgap(5);
        ui.add(new Label(leftTitle), 0, 0);
        ui.add(new Label(rightTitle), 2, 0);
        ui.add(left, 0, 1);
        ui.add(buttons, 1, 1);
        ui.add(right, 2, 1);
    }

    private static Button button(FontAwesome.Glyph glyph, Runnable action) {
        Button button = new Button("", FontAwesomeUtils.create(glyph));
        // An unbounded maximum width lets every button stretch to the width of the VBox, so the
        // four buttons line up at one width.
        button.setMaxWidth(Double.MAX_VALUE);
        button.setOnAction(event -> action.run());
        return button;
    }

    private static <T> void move(ListView<T> from, ListView<T> to, boolean all) {
        // The items are copied first because the selected-items list is a live view of the
        // selection. Without the copy, the clearSelection call below would empty that list before
        // anything moved. The copy also covers the all case, where the source list is itself being
        // emptied.
        List<T> moving = new ArrayList<>(all ? from.getItems() : from.getSelectionModel().getSelectedItems());
        // Clearing the selection before removal leaves none of the moved items selected in the
        // source list.
        from.getSelectionModel().clearSelection();
        from.getItems().removeAll(moving);
        // Moved items go to the end of the target list, in the order they were gathered.
        to.getItems().addAll(moving);
    }

    public Node getUi() {
        return ui;
    }

    public ObservableList<T> getSourceItems() {
        return sourceList.getItems();
    }

    public ObservableList<T> getTargetItems() {
        return targetList.getItems();
    }

    public MultipleSelectionModel<T> getSourceSelectionModel() {
        return sourceList.getSelectionModel();
    }

    public MultipleSelectionModel<T> getTargetSelectionModel() {
        return targetList.getSelectionModel();
    }

    /** Moves these items, where they stand in the source list, to the target list. */
    public void moveToTarget(Collection<T> items) {
        // Only items now in the source list are gathered, so values that are already in the target
        // or unknown are skipped. The gathered items keep the order of the given collection.
        List<T> moving = new ArrayList<>();
        for (T item : items) {
            if (sourceList.getItems().contains(item)) {
                moving.add(item);
            }
        }
        // Unlike move, this leaves the source list's selection as it is.
        sourceList.getItems().removeAll(moving);
        targetList.getItems().addAll(moving);
    }
}
