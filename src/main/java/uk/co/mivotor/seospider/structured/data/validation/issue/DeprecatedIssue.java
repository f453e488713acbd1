/*
 * Always a WARNING.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** The item uses something the validation feature no longer supports. */
public class DeprecatedIssue extends ValidationIssue {

    public DeprecatedIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths) {
        super(feature, focusNode, paths, StructuredDataIssueSeverity.WARNING);
    }

    @Override
    public String getMessage() {
        // Built at each call from the feature's localized name and the focus node. For example,
        // focus node "Recipe" ends the message with "is no longer supported for Recipe".
        return "Deprecated: " + getFeature().getLocalizedName() + " is no longer supported for " + getFocusNode();
    }
}
