/*
 * Accepts only "true" or "false", always ignoring case whatever caseSensitive says, so "TRUE"
 * passes while "1" and "yes" fail.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Arrays;
import java.util.List;

public class BooleanValidator extends TypeValidator {
	private static final List<String> booleanValues = Arrays.asList("true", "false");

	BooleanValidator() {
		super("Boolean");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		return booleanValues.stream().anyMatch(value::equalsIgnoreCase);
	}
}
