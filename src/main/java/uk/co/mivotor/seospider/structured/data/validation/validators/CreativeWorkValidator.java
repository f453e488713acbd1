/*
 * Accepts a value equal to one of the creative work type names from SchemaOrgTypes, loaded once
 * into a static list; comparison is exact or case-ignoring per caseSensitive, with no prefix
 * stripping.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class CreativeWorkValidator extends TypeValidator {
	private static List<String> creativeWorkTypes = SchemaOrgTypes.getCreativeWorkTypes();

	CreativeWorkValidator() {
		super("CreativeWork");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
		return creativeWorkTypes.stream().anyMatch(predicate);
	}
}
