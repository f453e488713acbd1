/*
 * Reports a type name that is missing from the Schema.org vocabulary as a SCHEMA error.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.Collections;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** Found when checking an item's names against the Schema.org vocabulary. */
public class UnknownTypeIssue extends ValidationIssue {

    private final String name;

    public UnknownTypeIssue(String name) {
        // The name fills both focus node and path, and getClass in equals keeps this apart from a
        // property issue with the same name.
        super(StructuredDataValidationFeature.SCHEMA, name, Collections.singletonList(name), StructuredDataIssueSeverity.ERROR);
        this.name = name;
    }

    @Override
    public String getMessage() {
        return name + " is not a recognised Schema.org type";
    }
}
