/*
 * Accepts a value equal to one of the educational organization type names from SchemaOrgTypes,
 * read once into a static list; caseSensitive picks exact or case-ignoring comparison, and the
 * value is compared as given.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class EducationalOrganizationValidator extends TypeValidator {
	private static List<String> educationalTypes = SchemaOrgTypes.getEducationalOrganizationTypes();

	EducationalOrganizationValidator() {
		super("EducationalOrganization");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
		return educationalTypes.stream().anyMatch(predicate);
	}
}
