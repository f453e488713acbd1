/*
 * Base for date validators: a value passes if it parses as an ISO date-time or, failing that, as
 * an ISO date, and caseSensitive is ignored. matchesDateTime and matchesDate stay separate so a
 * subclass can test each form on its own, as FutureDateTimeValidator does.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

abstract class DateFormatValidator extends TypeValidator {

	DateFormatValidator(String name) {
		super(name);
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		return matchesDateTime(value) || matchesDate(value);
	}

	boolean matchesDateTime(String value) {
		return matchesFormat(value, isoDateTimeFormatter());
	}

	boolean matchesDate(String value) {
		return matchesFormat(value, isoDateFormatter());
	}

	boolean matchesFormat(String value, DateTimeFormatter formatter) {
		boolean result = false;
		try {
			formatter.parse(value);
			result = true;
		} catch (DateTimeParseException e) {
		}
		return result;
	}

	static DateTimeFormatter isoDateFormatter() {
		return DateTimeFormatter.ISO_DATE;
	}

	/**
	 * Builds a new formatter on each call: case-insensitive ISO date-time followed by optional
	 * offsets written as +HHMM or +HH, with STRICT resolution so an impossible date such as
	 * February 30 fails.
	 */
	static DateTimeFormatter isoDateTimeFormatter() {
		return new DateTimeFormatterBuilder()
				.parseCaseInsensitive()
				.append(DateTimeFormatter.ISO_DATE_TIME)
				.optionalStart()
				.appendOffset("+HHMM", "0000")
				.optionalEnd()
				.optionalStart()
				.appendOffset("+HH", "00")
				.optionalEnd()
				.toFormatter()
				.withResolverStyle(ResolverStyle.STRICT);
	}
}
