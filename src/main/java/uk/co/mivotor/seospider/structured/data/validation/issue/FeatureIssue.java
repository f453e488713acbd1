package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** Marks that an item is eligible for a validation feature; it has no message of its own. */
public class FeatureIssue extends ValidationIssue {

    public FeatureIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths) {
        super(feature, focusNode, paths, StructuredDataIssueSeverity.INFO);
    }

    @Override
    public String getMessage() {
        return "";
    }
}
