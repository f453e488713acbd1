/*
 * Maps predicate strings to type validators and answers three questions about a predicate: whether
 * a value passes, what schema reference to show, and what extra wording to add. The map is built
 * once during class initialisation and wrapped as unmodifiable. Each key is a fixed namespace
 * prefix plus a validator's name, lower-cased, and every lookup lower-cases the predicate, so
 * predicate matching ignores case. Unknown predicates fail validation, resolve to themselves and
 * describe as empty.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;

public class ValidatorRegistry {
	private static final Logger logger = LogManager.getLogger(ValidatorRegistry.class);

	private static final Map<String, TypeValidator> validators = createValidators();

	ValidatorRegistry() {
	}

	public static boolean validate(String predicate, String value, boolean caseSensitive) {
		boolean result = false;
		// RdfStructuredDataUtils.stripDatatype runs and its result is trimmed before lookup, so
		// every validator receives the trimmed text.
		value = RdfStructuredDataUtils.stripDatatype(value).trim();
		TypeValidator typeValidator = validators.get(predicate.toLowerCase());
		if (typeValidator != null) {
			result = typeValidator.matches(value, caseSensitive);
		} else {
			logger.debug("Not validating: {}", predicate);
		}
		return result;
	}

	public static String resolveSchemaUrl(String predicate) {
		String result = predicate;
		TypeValidator typeValidator = validators.get(predicate.toLowerCase());
		if (typeValidator != null) {
			result = typeValidator.getSchemaUrl();
		} else {
			logger.debug("Not validating: {}", predicate);
		}
		return result;
	}

	/**
	 * A non-empty detail gets a leading space, so FutureDateTimeValidator yields " and must not be
	 * in the past"; an empty detail or an unknown predicate gives "".
	 */
	public static String describe(String predicate) {
		String result = "";
		TypeValidator typeValidator = validators.get(predicate.toLowerCase());
		if (typeValidator != null) {
			result = typeValidator.getDetail();
			if (!result.isEmpty()) {
				result = " " + result;
			}
		}
		return result;
	}

	/**
	 * Each register call overwrites any earlier validator with the same lower-cased name, so names
	 * must stay distinct.
	 */
	private static Map<String, TypeValidator> createValidators() {
		Map<String, TypeValidator> result = new HashMap<>();
		register(result, new DateValidator());
		register(result, new DateTimeValidator());
		register(result, new FutureDateTimeValidator());
		register(result, new DayOfWeekValidator());
		register(result, new DurationValidator());
		register(result, new UrlValidator());
		register(result, new NumberRule());
		register(result, new IntegerValidator());
		register(result, new CurrencyValidator());
		register(result, new CountryCodeValidator());
		register(result, new BooleanValidator());
		register(result, new PhoneNumberRule());
		register(result, new EnergyValidator());
		register(result, new TimeValidator());
		register(result, new ReservationValidator());
		register(result, new LocalBusinessRule());
		register(result, new RatingValidator());
		register(result, new LanguageRule());
		register(result, new Iso6391LanguageValidator());
		register(result, new EducationalOrganizationValidator());
		register(result, new CorporateContactTypeValidator());
		register(result, new GoogleItemReviewedTypeValidator());
		register(result, new ClipValidator());
		register(result, new CreativeWorkValidator());
		register(result, new AnnouncementLocationValidator());
		register(result, new PlaceValidator());
		register(result, new ItemAvailabilityRule());
		register(result, new ExpectsAcceptanceOfCategoryValidator());
		register(result, new ActionPlatformValidator());
		return Collections.unmodifiableMap(result);
	}

	// Keyed by the lower-cased namespace URI of the validator's type name
	private static void register(Map<String, TypeValidator> result, TypeValidator typeValidator) {
		// Example: DateValidator, named "Date", is stored under the prefix plus "date", so a
		// predicate ending in "DATE" still finds it.
		result.put(("http://www.mivotor.co.uk/" + typeValidator.getName()).toLowerCase(), typeValidator);
	}
}
