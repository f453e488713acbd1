/*
 * Holds a text control, a status icon and a reason label, laid out beside or below the control
 * according to IndicatorPosition. A listener on the text reruns revalidate on every change, and
 * revalidate sets the valid property, the icon and the reason. The rule is either the function
 * given to the constructor or a Validator adapted by setValidator. A null rule counts as always
 * valid and hides the icon. Subclasses supply the concrete control.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.function.Function;

import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * A text input checked by a rule as the user types, with a status icon beside or below it showing
 * the result and the reason of a failure.
 */
public abstract class ValidatedTextInput<C extends TextInputControl> implements ValidatedNode {

    /** Where the status icon and reason go. */
    public enum IndicatorPosition {
        RIGHT,
        BOTTOM
    }

    private final C control;
    private final StatusIndication status = StatusIndication.createValidStatusIndication();
    private final Label reasonLabel = new Label();
    private final ReadOnlyBooleanWrapper valid = new ReadOnlyBooleanWrapper(true);
    private final Node node;
    /**
     * Null means no rule; the constructor, setValidator and removeValidator can each replace it.
     */
    private Function<String, BooleanWithReason> rule;

    protected ValidatedTextInput(C control, Function<String, BooleanWithReason> rule, IndicatorPosition position) {
        this.control = control;
        this.rule = rule;
        reasonLabel.setWrapText(true);
        // In the BOTTOM layout this row sits under the control, with the icon followed by the
        // reason text.
        HBox statusRow = new HBox(5, status.getComponent(), reasonLabel);
        statusRow.setAlignment(Pos.CENTER_LEFT);
        if (position == IndicatorPosition.BOTTOM) {
            VBox box = new VBox(5);
            box.getChildren().addAll(control, statusRow);
            // The control takes any spare height, which lets a text area grow while the status row
            // keeps its own height.
            VBox.setVgrow(control, Priority.ALWAYS);
            node = box;
        } else {
            // With RIGHT the reason label is hidden and takes no room, so a failure's reason shows
            // only in the icon's tooltip.
            reasonLabel.setVisible(false);
            reasonLabel.setManaged(false);
            HBox box = new HBox(5);
            // Adding the icon here takes it out of statusRow, since a JavaFX node has only one
            // parent.
            box.getChildren().addAll(control, status.getComponent());
            HBox.setHgrow(control, Priority.ALWAYS);
            box.setAlignment(Pos.CENTER_LEFT);
            node = box;
        }
        // The listener fires on every text change, including changes made through setText, so the
        // result always tracks the current text.
        control.textProperty().addListener((obs, oldValue, newValue) -> revalidate());
        // This first check makes the status match the starting text before any edit.
        revalidate();
    }

    /** Checks the current text again. */
    public final void revalidate() {
        // With no rule, the result is a plain true. Otherwise the rule gets the current text, so a
        // rule rejecting empty text fails on "" and passes on "a".
        BooleanWithReason result = rule == null ? BooleanWithReason.createTrue() : rule.apply(control.getText());
        valid.set(result.isTrue());
        if (rule == null) {
            status.setVisible(false);
            reasonLabel.setText("");
        } else if (result.isTrue()) {
            status.setValid();
            status.setVisible(true);
            reasonLabel.setText("");
        } else {
            status.setInvalid(result.getReason());
            status.setVisible(true);
            // A failure without a reason clears the label instead of showing stale text.
            reasonLabel.setText(result.getReason() == null ? "" : result.getReason());
        }
    }

    @Override
    public void setValidator(Validators.Validator validator) {
        // The validator's validate method becomes the rule, replacing any function given to the
        // constructor.
        this.rule = validator::validate;
        revalidate();
    }

    @Override
    public void removeValidator() {
        this.rule = null;
        revalidate();
    }

    @Override
    public BooleanExpression validProperty() {
        return valid.getReadOnlyProperty();
    }

    /**
     * Returns the same read-only property as validProperty, with the narrower property type.
     */
    public ReadOnlyBooleanProperty isValidProperty() {
        return valid.getReadOnlyProperty();
    }

    /** The layout node holding the input and its status. */
    public Node getNode() {
        return node;
    }

    protected C getControl() {
        return control;
    }

    public StringProperty textProperty() {
        return control.textProperty();
    }

    public String getText() {
        return control.getText();
    }

    public void setText(String text) {
        control.setText(text);
    }

    public void setId(String id) {
        control.setId(id);
    }

    public void setDisable(boolean disable) {
        control.setDisable(disable);
    }

    public void setTooltip(Tooltip tooltip) {
        control.setTooltip(tooltip);
    }

    public void setPromptText(String text) {
        control.setPromptText(text);
    }

    public void selectAll() {
        control.selectAll();
    }

    public void requestFocus() {
        control.requestFocus();
    }
}
