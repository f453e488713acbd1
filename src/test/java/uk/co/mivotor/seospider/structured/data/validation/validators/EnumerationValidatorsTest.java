package uk.co.mivotor.seospider.structured.data.validation.validators;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnumerationValidatorsTest {

	@Test
	void currencyIsAnIso4217CodeUpperCasedOnlyWithoutTheCaseFlag() {
		CurrencyValidator currency = new CurrencyValidator();
		assertTrue(currency.matches2("GBP", true));
		assertTrue(currency.matches2("gbp", false));
		assertFalse(currency.matches2("gbp", true));
		assertFalse(currency.matches2("£", false));
	}

	@Test
	void timeIsIsoTimeWithOptionalOffset() {
		TimeValidator time = new TimeValidator();
		assertTrue(time.matches2("10:15", false));
		assertTrue(time.matches2("10:15:30+01:00", false));
		assertFalse(time.matches2("25:00", false));
		assertFalse(time.matches2("10.15", false));
	}
}
