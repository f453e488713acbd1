/*
 * Checks how ValueMatcher compares a value with an allowed schema address, and how it reduces
 * addresses and typed literals to a simple value.
 */
package uk.co.mivotor.seospider.structured.data.validation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValueMatcherTest {

	@Test
	void allowedAddressMatchesEitherSchemeOrBareNameWithTheCaseFlag() {
		String allowed = "http://schema.org/InStock";
		// An https form of the allowed http address matches, as does the bare name after the last
		// slash.
		assertTrue(ValueMatcher.matches(allowed, "https://schema.org/InStock", true));
		assertTrue(ValueMatcher.matches(allowed, "InStock", true));
		// The third argument switches case sensitivity: with true, lower-case instock fails, and
		// with false it matches.
		assertFalse(ValueMatcher.matches(allowed, "instock", true));
		assertTrue(ValueMatcher.matches(allowed, "instock", false));
		assertFalse(ValueMatcher.matches(allowed, "http://schema.org/OutOfStock", false));
	}

	@Test
	void simpleValueDropsAddressAndDatatype() {
		assertEquals("InStock", ValueMatcher.toSimpleValue("http://schema.org/InStock"));
		// For an address with a fragment, the name after # is kept.
		assertEquals("Thing", ValueMatcher.toSimpleValue("http://www.w3.org/2000/01/rdf-schema#Thing"));
		// A typed literal keeps only the text inside its quotes, 5, and drops the datatype after
		// ^^.
		assertEquals("5", ValueMatcher.toSimpleValue("\"5\"^^http://www.w3.org/2001/XMLSchema#int"));
		assertEquals("plain", ValueMatcher.toSimpleValue("plain"));
	}
}
