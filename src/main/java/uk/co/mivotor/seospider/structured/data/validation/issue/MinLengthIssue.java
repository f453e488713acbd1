/*
 * Keeps the length minimum the value fell short of, and shows it in the message.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A value shorter than the property allows. */
public class MinLengthIssue extends ValidationIssue {

    private final int minLength;

    public MinLengthIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths, int minLength,
            StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
        // Stored as given, with no check on its range.
        this.minLength = minLength;
    }

    @Override
    public String getMessage() {
        // A minLength of 3 gives "Value is shorter than the minimum length of 3 characters".
        return "Value is shorter than the minimum length of " + minLength + " characters";
    }
}
