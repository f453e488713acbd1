package uk.co.mivotor.utils.ui.components;

import javafx.beans.binding.BooleanExpression;

import uk.co.mivotor.utils.ui.Validators;

/**
 * An input whose value a rule checks as it changes.
 */
public interface ValidatedNode {

    void setValidator(Validators.Validator validator);

    /** Drops the rule: the input is then always valid. */
    void removeValidator();

    /** Whether the current value passes the rule. */
    BooleanExpression validProperty();
}
