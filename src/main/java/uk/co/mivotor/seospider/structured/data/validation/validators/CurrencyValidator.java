/*
 * Accepts any code Currency.getInstance recognises, turning its IllegalArgumentException into
 * false; the value is upper-cased only when caseSensitive is false, so "usd" passes then and fails
 * otherwise.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Currency;

public class CurrencyValidator extends TypeValidator {
	CurrencyValidator() {
		super("Currency");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		boolean result = false;
		try {
			Currency.getInstance(caseSensitive ? value : value.toUpperCase());
			result = true;
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	@Override
	public String getSchemaUrl() {
		return "ISO 4217 format";
	}
}
