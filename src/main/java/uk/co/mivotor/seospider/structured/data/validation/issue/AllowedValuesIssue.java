/*
 * Keeps the values the property allows and lists them in the message.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A value that is not one of the values the property allows. */
public class AllowedValuesIssue extends ValidationIssue {

    private final List<String> allowedValues;

    public AllowedValuesIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths,
            List<String> allowedValues, StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
        this.allowedValues = allowedValues;
    }

    public List<String> getAllowedValues() {
        return allowedValues;
    }

    @Override
    public String getMessage() {
        // Joined with a comma and a space: allowed values ["A", "B"] give "Invalid value. Allowed
        // values: A, B". String.join throws when the list is null.
        return "Invalid value. Allowed values: " + String.join(", ", allowedValues);
    }
}
