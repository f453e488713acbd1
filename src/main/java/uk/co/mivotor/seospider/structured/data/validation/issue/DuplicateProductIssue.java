package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.Collections;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A further Product item on a page that already has one. */
public class DuplicateProductIssue extends ValidationIssue {

    public DuplicateProductIssue() {
        super(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", Collections.emptyList(), StructuredDataIssueSeverity.WARNING);
    }

    @Override
    public String getMessage() {
        return "More than one Product on the page";
    }
}
