/*
 * Accepts what Integer.parseInt accepts: "+5" and "-5" pass, while "5.0" and "3000000000", which
 * is outside int range, fail.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

public class IntegerValidator extends TypeValidator {
	IntegerValidator() {
		super("Integer");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		boolean result = false;
		try {
			Integer.parseInt(value);
			result = true;
		} catch (NumberFormatException e) {
		}
		return result;
	}
}
