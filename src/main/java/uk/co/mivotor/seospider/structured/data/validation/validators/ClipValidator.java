/*
 * Accepts a value equal to one of the clip type names from SchemaOrgTypes, read once into a static
 * list; caseSensitive chooses exact or case-ignoring comparison, and no prefix is stripped.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

class ClipValidator extends TypeValidator {
	private static List<String> clipTypes = SchemaOrgTypes.getClipTypes();

	ClipValidator() {
		super("Clip");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
		return clipTypes.stream().anyMatch(predicate);
	}
}
