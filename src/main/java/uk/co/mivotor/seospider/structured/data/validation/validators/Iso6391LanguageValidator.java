/*
 * Delegates to Iso6391LanguageCode.matchesCode, passing caseSensitive through; getSchemaUrl
 * returns a format description instead of a URL.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import uk.co.mivotor.util.iso.Iso6391LanguageCode;

public class Iso6391LanguageValidator extends TypeValidator {

	Iso6391LanguageValidator() {
		super("Iso6391Language");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		return Iso6391LanguageCode.matchesCode(value, caseSensitive);
	}

	@Override
	public String getSchemaUrl() {
		return "ISO 639-1 alpha-2 code";
	}
}
