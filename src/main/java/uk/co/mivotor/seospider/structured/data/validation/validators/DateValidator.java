/*
 * Registered as "Date"; the inherited matching also accepts a full ISO date-time.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

class DateValidator extends DateFormatValidator {

	DateValidator() {
		super("Date");
	}
}
