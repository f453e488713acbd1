/*
 * Only the feature, node, paths and severity are given. The message comes from the property names
 * alone.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A requirement of a validation feature not met, without a more specific message. */
public class GenericIssue extends ValidationIssue {

    public GenericIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths,
            StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
    }

    @Override
    public String getMessage() {
        String properties = propertyNames();
        // When propertyNames() is empty, the message is just "Requirement not met". Otherwise the
        // names follow a colon, e.g. "Requirement not met: price".
        return properties.isEmpty() ? "Requirement not met" : "Requirement not met: " + properties;
    }
}
