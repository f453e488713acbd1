/*
 * Matches a value against every type name from SchemaOrgTypes.getAllTypeNames, exactly or ignoring
 * case per caseSensitive, while getSchemaUrl lists only the primary type names joined with ", ".
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

class GoogleItemReviewedTypeValidator extends TypeValidator {
    /**
     * Both collections are read once when the class loads; the set drives matching and the list
     * only the description.
     */
    private static Set<String> itemTypes = SchemaOrgTypes.getAllTypeNames();
    private static List<String> itemTypeNames = SchemaOrgTypes.getPrimaryTypeNames();

    GoogleItemReviewedTypeValidator() {
        super("GoogleItemReviewedType");
    }

    @Override
    public boolean matches(String value, boolean caseSensitive) {
        Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
        return itemTypes.stream().anyMatch(predicate);
    }

    @Override
    public String getSchemaUrl() {
        return String.join(", ", itemTypeNames);
    }
}
