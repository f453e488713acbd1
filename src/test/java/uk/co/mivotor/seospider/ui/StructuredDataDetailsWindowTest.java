package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * The details pane's Structured Data Details tab of a page whose JSON-LD does not parse shows why in
 * its Parse Error node. Needs a display (run under xvfb-run); skipped without one.
 */
class StructuredDataDetailsWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void parseErrorNodeShowsWhyTheJsonLdDidNotParse() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = MainWindowStartTest.runDriver(StructuredDataDetailsDriver.class, site.url("/structured-data-parse-error.html"));
			assertEquals("Failed to parse JSON-LD data", MainWindowStartTest.value(output, "parseError"), MainWindowStartTest.tail(output));
		}
	}
}
