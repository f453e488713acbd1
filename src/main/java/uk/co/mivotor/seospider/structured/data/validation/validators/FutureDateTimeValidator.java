/*
 * Accepts an ISO date-time or date that is not before the current moment, reusing the formatters
 * and format checks from DateFormatValidator; getDetail supplies the wording the registry appends
 * to messages.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

class FutureDateTimeValidator extends DateFormatValidator {
	FutureDateTimeValidator() {
		super("FutureDateTime");
	}

	/**
	 * The date-time form is tried first, and a value matching neither form is rejected. A date
	 * equal to today is not before today, so it passes, while yesterday fails.
	 */
	@Override
	public boolean matches(String value, boolean caseSensitive) {
		boolean result = false;
		if (matchesDateTime(value)) {
			result = !isPastDateTime(value);
		} else if (matchesDate(value)) {
			result = !isPastDate(value);
		}
		return result;
	}

	@Override
	public String getSchemaUrl() {
		return "http://schema.org/DateTime";
	}

	@Override
	public String getDetail() {
		return "and must not be in the past";
	}

	// Values that cannot be resolved to a date-time count as past
	private static boolean isPastDateTime(CharSequence value) {
		boolean result = true;
		try {
			// parseBest tries OffsetDateTime first, so a value with an offset is compared with the
			// current instant, and one without is compared as LocalDateTime with the local current
			// time.
			TemporalAccessor parsed = isoDateTimeFormatter().parseBest(value, OffsetDateTime::from, LocalDateTime::from);
			result = parsed instanceof OffsetDateTime
					? ((OffsetDateTime) parsed).isBefore(OffsetDateTime.now())
					: ((LocalDateTime) parsed).isBefore(LocalDateTime.now());
		} catch (DateTimeParseException e) {
		}
		return result;
	}

	private static boolean isPastDate(CharSequence value) {
		boolean result = true;
		try {
			result = LocalDate.parse(value, isoDateFormatter()).isBefore(LocalDate.now());
		} catch (DateTimeParseException e) {
		}
		return result;
	}
}
