/*
 * Strips any prefix SchemaOrgTypes.stripSchemaPrefix recognises, then compares against five
 * lower-case category names while always ignoring case, so "Free" and "FREE" both pass whatever
 * caseSensitive says.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class ExpectsAcceptanceOfCategoryValidator extends TypeValidator {
    private static final List<String> categories = Arrays.asList(
            "nologinrequired",
            "free",
            "subscription",
            "purchase",
            "rental");

    ExpectsAcceptanceOfCategoryValidator() {
        super("ExpectsAcceptanceOfCategory");
    }

    @Override
    public boolean matches(String value, boolean caseSensitive) {
        value = SchemaOrgTypes.stripSchemaPrefix(value);
        return categories.stream().anyMatch(value::equalsIgnoreCase);
    }
}
