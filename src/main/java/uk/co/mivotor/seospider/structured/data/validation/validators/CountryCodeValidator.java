/*
 * Delegates to Iso31661Alpha2CountryCode.matchesCode, passing caseSensitive through; getSchemaUrl
 * returns a format description instead of a URL.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import uk.co.mivotor.util.iso.Iso31661Alpha2CountryCode;

public class CountryCodeValidator extends TypeValidator {

	CountryCodeValidator() {
		super("CountryCode");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		return Iso31661Alpha2CountryCode.matchesCode(value, caseSensitive);
	}

	@Override
	public String getSchemaUrl() {
		return "ISO 3166-1 alpha-2 code";
	}
}
