/*
 * Strips any prefix SchemaOrgTypes.stripSchemaPrefix recognises, then requires one of the seven
 * weekday names or PublicHolidays, compared exactly or ignoring case per caseSensitive; "monday"
 * passes only when caseSensitive is false.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class DayOfWeekValidator extends TypeValidator {
	private static final List<String> days = Arrays.
			asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday", "PublicHolidays");

	DayOfWeekValidator() {
		super("DayOfWeek");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		value = SchemaOrgTypes.stripSchemaPrefix(value);
		Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
		return days.stream().anyMatch(predicate);
	}

	@Override
	public String getSchemaUrl() {
		return "http://schema.org/DayOfWeek";
	}
}
