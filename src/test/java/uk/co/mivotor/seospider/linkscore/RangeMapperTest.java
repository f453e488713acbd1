package uk.co.mivotor.seospider.linkscore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Link scores are scaled from the crawl's lowest and highest raw score onto 1..100, the way the
 * final assignment of the link score does it.
 */
class RangeMapperTest {

	@Test
	void scalesRawScoresLinearlyOntoOneToHundred() {
		RangeMapper scaler = new RangeMapper(0.5f, 2.5f, 1f, 100f);

		assertEquals(1f, scaler.map(0.5f), 0.0001f);
		assertEquals(100f, scaler.map(2.5f), 0.0001f);
		// halfway along the raw range is halfway along 1..100
		assertEquals(50.5f, scaler.map(1.5f), 0.0001f);
		assertEquals(25.75f, scaler.map(1.0f), 0.0001f);
	}

	@Test
	void equalRawScoresAllGetTheTopScore() {
		// every page scored the same (a single page, or a ring of pages): no range to scale
		RangeMapper scaler = new RangeMapper(0.15f, 0.15f, 1f, 100f);

		assertEquals(100f, scaler.map(0.15f), 0.0001f);
	}
}
