/*
 * Keeps the length limit the value broke, and shows it in the message.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A value longer than the property allows. */
public class MaxLengthIssue extends ValidationIssue {

    private final int maxLength;

    public MaxLengthIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths, int maxLength,
            StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
        // Stored as given, with no check on its range.
        this.maxLength = maxLength;
    }

    @Override
    public String getMessage() {
        // A maxLength of 150 gives "Value exceeds the maximum length of 150 characters".
        return "Value exceeds the maximum length of " + maxLength + " characters";
    }
}
