/*
 * Tests that TextUtils.escape output keeps none of the characters it must not hold and that
 * unescape restores the text exactly, including percent signs that are not codes.
 */
package uk.co.mivotor.seospider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TextUtilsTest {

	@Test
	void taskTextSurvivesTheStoreAndCarriesNoMarkupOrPathSeparators() {
		String description = "Crawl <shop> & blog\\news 100% weekly\nsecond line \"quoted\"";
		String stored = TextUtils.escape(description);
		// The pattern fails the test if any <, >, &, backslash or newline is left in the stored
		// text.
		assertFalse(stored.matches(".*[<>&\\\\\\n].*"));
		assertEquals(description, TextUtils.unescape(stored));
	}

	@Test
	void unescapeLeavesAPercentThatIsNoCodeAlone() {
		// A percent sign followed by a space or by nothing is not a code, so it stays as it is.
		assertEquals("50% off", TextUtils.unescape("50% off"));
		assertEquals("100%", TextUtils.unescape("100%"));
	}
}
