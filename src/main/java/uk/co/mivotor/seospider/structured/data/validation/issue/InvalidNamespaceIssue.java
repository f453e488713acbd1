/*
 * Always an ERROR under the SCHEMA feature.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.Collections;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** Found when checking an item's names against the Schema.org vocabulary. */
public class InvalidNamespaceIssue extends ValidationIssue {

    private final String name;

    public InvalidNamespaceIssue(String name) {
        // The one name serves as the focus node and as the only path.
        super(StructuredDataValidationFeature.SCHEMA, name, Collections.singletonList(name), StructuredDataIssueSeverity.ERROR);
        this.name = name;
    }

    @Override
    public String getMessage() {
        // A name "foo:Thing" gives "foo:Thing does not use a valid Schema.org namespace".
        return name + " does not use a valid Schema.org namespace";
    }
}
