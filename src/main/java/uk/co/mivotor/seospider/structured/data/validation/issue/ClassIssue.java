/*
 * Keeps the offending type name and an optional schema url, which takes the place of the inherited
 * feature code when present.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** An object of a type the property does not accept. */
public class ClassIssue extends ValidationIssue {

    private final String schemaUrl;
    private final String className;

    public ClassIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths, String schemaUrl,
            String className, StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
        this.schemaUrl = schemaUrl;
        this.className = className;
    }

    @Override
    public String getMessage() {
        // With className "Person", the message starts "Invalid object type Person for property "
        // and goes on with whatever the base class's propertyNames() returns.
        return "Invalid object type " + className + " for property " + propertyNames();
    }

    @Override
    public String getFeatureCode() {
        // A null or empty schemaUrl falls back to the base class's code. Any other value is
        // returned as the code itself.
        return StringUtils.isEmpty(schemaUrl) ? super.getFeatureCode() : schemaUrl;
    }
}
