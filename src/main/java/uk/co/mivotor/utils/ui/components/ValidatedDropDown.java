/*
 * Puts a DropDown and a status icon in one row. Every change of selection, items or rule ends in
 * revalidate, which sets the valid property and the icon. Without a rule the icon is hidden and
 * the input counts as valid.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.List;

import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * A drop down whose selected item (as text) a rule checks, with a status icon beside it.
 */
public class ValidatedDropDown<T> implements ValidatedNode {

    private final DropDown<T> dropDown;
    private final StatusIndication status = StatusIndication.createValidStatusIndication();
    /**
     * Starts true to match the state before any rule is set.
     */
    private final ReadOnlyBooleanWrapper valid = new ReadOnlyBooleanWrapper(true);
    private final HBox node;
    private Validators.Validator validator;

    public ValidatedDropDown(List<T> items) {
        dropDown = new DropDown<>(items);
        node = new HBox(5, dropDown.getNode(), status.getComponent());
        node.setAlignment(Pos.CENTER_LEFT);
        // A selection made by the user in the drop down is checked here, through the drop down's
        // action handler.
        dropDown.setOnAction(item -> revalidate());
        // No rule is set yet at this point, so this run hides the icon and leaves the input valid.
        revalidate();
    }

    public Node getNode() {
        return node;
    }

    public T getSelectedItem() {
        return dropDown.getSelectedItem();
    }

    public void setSelectedItem(T item) {
        dropDown.setSelectedItem(item);
        // Code that sets the selection is checked explicitly, just as changes made by the user
        // are.
        revalidate();
    }

    public void selectFirst() {
        dropDown.selectFirst();
        revalidate();
    }

    public void setItems(List<T> items) {
        dropDown.setItems(items);
        revalidate();
    }

    public void setTooltip(String tooltip) {
        dropDown.setTooltip(tooltip);
    }

    @Override
    public void setValidator(Validators.Validator validator) {
        this.validator = validator;
        revalidate();
    }

    @Override
    public void removeValidator() {
        this.validator = null;
        revalidate();
    }

    @Override
    public BooleanExpression validProperty() {
        return valid.getReadOnlyProperty();
    }

    private void revalidate() {
        if (validator == null) {
            valid.set(true);
            status.setVisible(false);
            return;
        }
        T selected = dropDown.getSelectedItem();
        // The rule sees the selected item's toString text, or null when nothing is selected. For
        // example, an item printing "London" is checked as "London".
        BooleanWithReason result = validator.validate(selected == null ? null : selected.toString());
        valid.set(result.isTrue());
        // Once a rule exists, the icon shows in both outcomes: a tick when valid, or a cross whose
        // tooltip holds the reason.
        status.setVisible(true);
        if (result.isTrue()) {
            status.setValid();
        } else {
            status.setInvalid(result.getReason());
        }
    }
}
