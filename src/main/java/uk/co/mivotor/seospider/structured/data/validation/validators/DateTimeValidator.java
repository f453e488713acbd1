/*
 * Registered as "DateTime"; the inherited matching also accepts a plain ISO date.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

class DateTimeValidator extends DateFormatValidator {

	DateTimeValidator() {
		super("DateTime");
	}
}
