/*
 * Tests the validators for typed values through matches(value, flag). These cover dates, a future
 * date-time, durations, plain numbers, integers and ratings. For durations the flag makes case
 * count.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

class TypeValidatorsTest {

	@Test
	void dateAcceptsIsoDateAndDateTimeOnly() {
		DateValidator date = new DateValidator();
		// 2024 is a leap year, so February 29 is valid here, while the 2023 date below fails.
		assertTrue(date.matches("2024-02-29", false));
		assertTrue(date.matches("2024-02-29T10:15:30+01:00", false));
		// An offset written without a colon is accepted as well.
		assertTrue(date.matches("2024-02-29T10:15:30+0100", false));
		assertFalse(date.matches("2023-02-29", false));
		assertFalse(date.matches("29/02/2024", false));
	}

	@Test
	void futureDateTimeReadsTheOffset() {
		OffsetDateTime now = OffsetDateTime.now();
		// an hour ahead on the clock, but at an offset three hours further east: two hours ago
		String twoHoursAgo = now.plusHours(1)
				.withOffsetSameLocal(ZoneOffset.ofTotalSeconds(now.getOffset().getTotalSeconds() + 3 * 3600)).toString();
		// The clock time is later than now, so this passes only if the validator compares instants
		// with their offsets applied.
		assertFalse(new FutureDateTimeValidator().matches(twoHoursAgo, false));
	}

	@Test
	void durationCaseFollowsTheFlag() {
		DurationValidator duration = new DurationValidator();
		assertTrue(duration.matches("PT1H30M", true));
		assertTrue(duration.matches("pt1h30m", false));
		// With the flag set, lower-case designators fail.
		assertFalse(duration.matches("pt1h30m", true));
		assertFalse(duration.matches("90 minutes", false));
	}

	@Test
	void numbersAndIntegersDiffer() {
		// Surrounding spaces do not stop a value from counting as a number.
		assertTrue(new NumberRule().matches(" 4.5 ", false));
		assertFalse(new IntegerValidator().matches("4.5", false));
		assertTrue(new IntegerValidator().matches("-12", false));
		assertFalse(new NumberRule().matches("four", false));
	}

	@Test
	void ratingBoundsHoldForDecimals() {
		RatingValidator rating = new RatingValidator();
		assertTrue(rating.matches("4.5/5", false));
		// 5.5 is above the best rating of 5, and 100.5% on the next line is above 100 percent;
		// both are rejected although they are decimals.
		assertFalse(rating.matches("5.5/5", false));
		assertFalse(rating.matches("100.5%", false));
	}
}
