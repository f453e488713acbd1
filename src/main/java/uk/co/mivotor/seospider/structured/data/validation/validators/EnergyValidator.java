/*
 * Requires digits, whitespace, then letters or hyphens, whatever caseSensitive says: "240
 * calories" passes, while "240calories" and "1.5 kcal" fail.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.regex.Pattern;

public class EnergyValidator extends TypeValidator {
	static final Pattern pattern = Pattern.compile("^[0-9]+\\s+([a-zA-Z-]+)$");

	EnergyValidator() {
		super("Energy");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		return EnergyValidator.pattern.matcher(value).matches();
	}
}
