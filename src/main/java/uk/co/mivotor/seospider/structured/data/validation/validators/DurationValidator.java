/*
 * Accepts text that DatatypeFactory parses as an XML Schema duration such as "PT1H30M",
 * upper-cased first when caseSensitive is false so "pt1h30m" passes then; any exception yields
 * false.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import javax.xml.datatype.DatatypeFactory;

class DurationValidator extends TypeValidator {
	DurationValidator() {
		super("Duration");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		boolean result = false;
		try {
			String upperCaseValue = caseSensitive ? value : value.toUpperCase();
			DatatypeFactory.newInstance().newDuration(upperCaseValue);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
