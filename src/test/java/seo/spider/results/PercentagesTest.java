package seo.spider.results;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The share of URLs a filter holds, as shown beside its count in the overview.
 */
class PercentagesTest {

    @Test
    void shareIsRoundedToTwoPlacesAndAnEmptyCrawlGivesZero() {
        assertEquals(33.33, Percentages.percentage(1, 3));
        assertEquals(66.67, Percentages.percentage(2, 3));
        assertEquals(0.0, Percentages.percentage(5, 0));
    }

    @Test
    void aShareOutsideZeroToHundredIsRefused() {
        assertThrows(ArithmeticException.class, () -> Percentages.formatPercentage(100.5));
        assertThrows(ArithmeticException.class, () -> Percentages.formatPercentage(-1));
    }
}
