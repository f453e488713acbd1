/*
 * Serves as the base for the task editor's tabs. A subclass builds its tab's content, writes its
 * fields into the shared task builder, and registers each validated field with bindValidator. The
 * registered fields' valid properties are kept in a set. Any change to that set rebinds the tab's
 * valid property to the AND of all of them, and TaskEditorDialog then combines these across its
 * tabs.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.util.HashSet;

import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.Tab;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.ValidatedNode;

public abstract class ScheduleFormTab
{
    /**
     * A hash set, so registering the same node's property twice keeps a single entry, and one
     * removal drops the condition entirely.
     */
    private final ObservableSet<BooleanExpression> validationConditions = FXCollections.observableSet(new HashSet<>());
    /**
     * Starts true, so a tab that never registers a validator stays valid.
     */
    private final BooleanProperty valid = new SimpleBooleanProperty(true);

    /**
     * Initialize the container that will display the edit UI.
     *
     * @return the container that will display the edit UI
     */
    public abstract Tab createTab();

    /**
     * Applies the values entered on this tab to the given builder.
     *
     * @param taskSource The builder of the task being created or edited.
     */
    public abstract void setTaskSource(ScheduleBuilder<?> taskSource);

    public ScheduleFormTab()
    {
        // Runs once before the listener is attached so the starting state matches the empty set.
        // After that, every add or remove triggers a rebind.
        updateValidity();
        validationConditions.addListener((SetChangeListener<BooleanExpression>) change -> updateValidity());
    }

    /**
     * A {@link BooleanExpression} that tracks whether all {@link ValidatedNode} objects used on the tab are valid.
     *
     * See {@link #bindValidator} and {@link #unbindValidator} to see how to add/remove validators.
     */
    public final BooleanExpression validProperty()
    {
        return valid;
    }

    final void bindValidator(ValidatedNode node, Validators.Validator validator)
    {
        node.setValidator(validator);
        // Adding to the set fires the listener, so the tab's validity includes this node from now
        // on.
        validationConditions.add(node.validProperty());
    }

    final void unbindValidator(ValidatedNode node)
    {
        node.removeValidator();
        validationConditions.remove(node.validProperty());
    }

    /**
     * Create a new {@link GridPane} to be the {@link Tab}'s content.
     * <p>
     * The first column of the created {@link GridPane} is right-aligned.
     *
     * @return a newly created {@link GridPane} whose {@link ColumnConstraints}
     * have been initialized.
     */
    final GridPane createGrid()
    {
        // Right-align the field labels
        ColumnConstraints labelAlignment = new ColumnConstraints();
        labelAlignment.setHalignment(HPos.RIGHT);

        GridPane tabContent = new GridPane();
        tabContent.getColumnConstraints().addAll(labelAlignment);
        tabContent.setHgap(10);
        tabContent.setVgap(10);
        tabContent.setPadding(new Insets(10.0));
        tabContent.setPrefWidth(600.0);
        return tabContent;
    }

    /**
     * Create {@link ColumnConstraints} for a column that always grows to fill the width of the grid.
     *
     * @return a {@link ColumnConstraints} whose column always grows to fill the width of the grid.
     */
    final ColumnConstraints createColumnConstraints()
    {
        ColumnConstraints panelGrower = new ColumnConstraints();
        panelGrower.setHgrow(Priority.ALWAYS);
        return panelGrower;
    }

    /**
     * Aligns every child of the grid vertically along its baseline.
     *
     * @param grid The grid pane whose children are aligned.
     */
    final void alignBaseline(GridPane grid)
    {
        grid.getChildren().forEach(node -> GridPane.setValignment(node, VPos.BASELINE));
    }

    private void updateValidity()
    {
        // Bind validity to the conjunction of all current conditions
        valid.unbind();
        // With no conditions, the property is left unbound and keeps whatever value it last had.
        // Removing the last validator while it was false therefore leaves the tab false.
        if (!validationConditions.isEmpty())
        {
            // Set order does not matter because AND is commutative. For example, conditions a, b
            // and c become a.and(b).and(c), which is true only when all three are true.
            valid.bind(validationConditions.stream().reduce(BooleanExpression::and).get());
        }
    }
}
