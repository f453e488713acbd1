/*
 * Checks a contact type against a fixed list of lower-case phrases, always ignoring case whatever
 * caseSensitive says, so "Customer Service" passes but "customer-service" does not.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Arrays;
import java.util.List;

public class CorporateContactTypeValidator extends TypeValidator {
	private static List<String> contactTypes = Arrays.asList(
			"customer service",
			"technical support",
			"billing support",
			"bill payment",
			"sales",
			"reservations",
			"credit card support",
			"emergency",
			"baggage tracking",
			"roadside assistance",
			"package tracking");

	CorporateContactTypeValidator() {
		super("CorporateContactContactType");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		return contactTypes.stream().anyMatch(value::equalsIgnoreCase);
	}

	/**
	 * Returns the accepted phrases joined with ", " in place of a URL, so messages show the
	 * allowed values.
	 */
	@Override
	public String getSchemaUrl() {
		return String.join(", ", contactTypes);
	}
}
