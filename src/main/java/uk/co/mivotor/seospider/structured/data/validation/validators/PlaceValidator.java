/*
 * Accepts a value equal to one of the place type names from SchemaOrgTypes, loaded once into a
 * static list, using exact or case-ignoring comparison per caseSensitive and no prefix stripping.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class PlaceValidator extends TypeValidator {
	private static List<String> places = SchemaOrgTypes.getPlaceTypes();

	PlaceValidator() {
		super("Place");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
		return places.stream().anyMatch(predicate);
	}
}
