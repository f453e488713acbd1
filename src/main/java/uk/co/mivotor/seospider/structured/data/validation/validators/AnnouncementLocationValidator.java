/*
 * Accepts a value only if it equals one of the civic-structure or local-business type names from
 * SchemaOrgTypes, compared exactly or ignoring case per caseSensitive, with no prefix stripped
 * first.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class AnnouncementLocationValidator extends TypeValidator {
	private static List<String> locationTypes = SchemaOrgTypes.getCivicAndLocalBusinessTypes();

	AnnouncementLocationValidator() {
		super("AnnouncementLocationType");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
		return locationTypes.stream().anyMatch(predicate);
	}

	/**
	 * Returns plain text naming both parent types rather than one URL, because acceptance covers
	 * both families.
	 */
	@Override
	public String getSchemaUrl() {
		return "http://schema.org/LocalBusiness or http://schema.org/CivicStructure";
	}
}
