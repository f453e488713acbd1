/*
 * Tied to no feature, node or path, and always an ERROR.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.Collections;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** The structured data could not be parsed. */
public class ParseErrorIssue extends ValidationIssue {

    private final String errorText;

    public ParseErrorIssue(String errorText) {
        super(StructuredDataValidationFeature.NONE, "", Collections.emptyList(), StructuredDataIssueSeverity.ERROR);
        // A null error text is stored as "", so getMessage never returns null.
        this.errorText = errorText == null ? "" : errorText;
    }

    @Override
    public String getValidationType() {
        // Replaces the inherited validation type, so the issue is shown as "Parse Error".
        return "Parse Error";
    }

    @Override
    public String getMessage() {
        return errorText;
    }
}
