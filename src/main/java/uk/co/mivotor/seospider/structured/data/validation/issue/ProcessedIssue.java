package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.Collections;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** Shown for an item that was validated, so an item without issues still says it was checked. */
public class ProcessedIssue extends ValidationIssue {

    public ProcessedIssue() {
        super(StructuredDataValidationFeature.NONE, "", Collections.emptyList(), StructuredDataIssueSeverity.INFO);
    }

    @Override
    public String getValidationType() {
        return "Validation";
    }

    @Override
    public String getMessage() {
        return "Item validated";
    }
}
