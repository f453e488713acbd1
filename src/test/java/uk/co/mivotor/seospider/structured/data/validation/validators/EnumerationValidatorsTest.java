/*
 * Checks two value validators, each called with the value and a case flag: CurrencyValidator
 * against currency codes and TimeValidator against clock times.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnumerationValidatorsTest {

	@Test
	void currencyIsAnIso4217CodeUpperCasedOnlyWithoutTheCaseFlag() {
		CurrencyValidator currency = new CurrencyValidator();
		assertTrue(currency.matches("GBP", true));
		assertTrue(currency.matches("gbp", false));
		// With the case flag on, lower-case gbp is rejected. The £ symbol fails even with the flag
		// off.
		assertFalse(currency.matches("gbp", true));
		assertFalse(currency.matches("£", false));
	}

	@Test
	void timeIsIsoTimeWithOptionalOffset() {
		TimeValidator time = new TimeValidator();
		assertTrue(time.matches("10:15", false));
		assertTrue(time.matches("10:15:30+01:00", false));
		// Hour 25 fails, and so does a dot used as the separator.
		assertFalse(time.matches("25:00", false));
		assertFalse(time.matches("10.15", false));
	}
}
