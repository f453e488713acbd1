/*
 * Names the property given too many times, with no count of its own.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A property given more times than allowed. */
public class MaxCountIssue extends ValidationIssue {

    public MaxCountIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths,
            StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
    }

    @Override
    public String getMessage() {
        // The property names come from the base class's propertyNames(), appended directly after
        // "property ".
        return "Too many values for property " + propertyNames();
    }
}
