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
		assertTrue(date.matches2("2024-02-29", false));
		assertTrue(date.matches2("2024-02-29T10:15:30+01:00", false));
		assertTrue(date.matches2("2024-02-29T10:15:30+0100", false));
		assertFalse(date.matches2("2023-02-29", false));
		assertFalse(date.matches2("29/02/2024", false));
	}

	@Test
	void futureDateTimeReadsTheOffset() {
		OffsetDateTime now = OffsetDateTime.now();
		// an hour ahead on the clock, but at an offset three hours further east: two hours ago
		String twoHoursAgo = now.plusHours(1)
				.withOffsetSameLocal(ZoneOffset.ofTotalSeconds(now.getOffset().getTotalSeconds() + 3 * 3600)).toString();
		assertFalse(new FutureDateTimeValidator().matches2(twoHoursAgo, false));
	}

	@Test
	void durationCaseFollowsTheFlag() {
		DurationValidator duration = new DurationValidator();
		assertTrue(duration.matches2("PT1H30M", true));
		assertTrue(duration.matches2("pt1h30m", false));
		assertFalse(duration.matches2("pt1h30m", true));
		assertFalse(duration.matches2("90 minutes", false));
	}

	@Test
	void numbersAndIntegersDiffer() {
		assertTrue(new NumberRule().matches2(" 4.5 ", false));
		assertFalse(new IntegerValidator().matches2("4.5", false));
		assertTrue(new IntegerValidator().matches2("-12", false));
		assertFalse(new NumberRule().matches2("four", false));
	}

	@Test
	void ratingBoundsHoldForDecimals() {
		RatingValidator rating = new RatingValidator();
		assertTrue(rating.matches2("4.5/5", false));
		assertFalse(rating.matches2("5.5/5", false));
		assertFalse(rating.matches2("100.5%", false));
	}
}
