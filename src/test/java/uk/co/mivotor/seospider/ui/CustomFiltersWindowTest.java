package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.runDriver;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.tail;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.value;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * The window's Custom Search and Custom Extraction tabs follow the configuration at the crawl's
 * start: a filter for each search and extractor, and the All tables' columns for each, driven in a
 * program of its own (see MainWindowStartTest.runDriver). Needs a display; skipped without one.
 */
class CustomFiltersWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void crawlFromUrlBarShowsAFilterAndColumnForEachSearchAndExtractor() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(CustomFiltersDriver.class, site.url("/garden/index.html"));
			assertEquals("All 5,Search 1 (Contains) 1,Search 2 (Contains) 1", value(output, "searchFilters"), tail(output));
			assertEquals("All 5,Extractor 1 5", value(output, "extractionFilters"), tail(output));
			assertEquals("2,2", value(output, "searchAll"), tail(output));
			assertEquals("Digging in", value(output, "extractionAll"), tail(output));
		}
	}
}
