/*
 * Accepts what DateTimeFormatter.ISO_TIME parses, such as "10:15" or "10:15:30+01:00", whatever
 * caseSensitive says; "10am" fails.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class TimeValidator extends TypeValidator {
	TimeValidator() {
		super("Time");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		boolean result = false;
		try {
			DateTimeFormatter.ISO_TIME.parse(value);
			result = true;
		} catch (DateTimeParseException e) {
		}
		return result;
	}
}
