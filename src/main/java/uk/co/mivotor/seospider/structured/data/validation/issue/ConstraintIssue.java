/*
 * Carries a ready-made message from the failed constraint instead of building one.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A constraint not met, with the message the constraint gives. */
public class ConstraintIssue extends ValidationIssue {

    private final String message;

    public ConstraintIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths, String message,
            StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
        // A null message is stored as "", so getMessage never returns null.
        this.message = message == null ? "" : message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
