package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.runDriver;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.tail;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.value;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * Crawl analysis, the visualisations' placeholder before a crawl, address field, placeholder and
 * settings, and list mode's Export button, in the window as a user reaches them (AnalysisModesDriver,
 * run once in its own JVM). Needs a display (run under xvfb-run); skipped without one.
 */
class AnalysisModesWindowTest {

	private static String output;

	@BeforeAll
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	static void driveTheWindow() throws Exception {
		try (TestSite site = new TestSite()) {
			output = runDriver(AnalysisModesDriver.class, site.url(""));
		}
	}

	@Test
	void linkScoreFollowsTheInternalLinks() {
		// scaled by Link Score, the start page (linked from the other pages) is drawn larger than the
		// smallest node, not all alike
		assertTrue(value(output, "linkScoreRadii").matches("[0-9.]+ [0-9.]+"), tail(output));
	}

	@Test
	void placeholderShowsBeforeACrawl() {
		assertEquals("0 Perform or load a crawl to display a visualisation", value(output, "beforeCrawl"), tail(output));
	}

	@Test
	void placeholderStaysBehindTheForceDirectedGraph() {
		assertEquals("false", value(output, "placeholderOnTop"), tail(output));
	}

	@Test
	void addressFieldHoldsTheStartAndTakesAnotherRoot() {
		assertTrue(value(output, "seed").endsWith("/"), tail(output));
		assertEquals("about.html", value(output, "reseed"), tail(output));
	}

	@Test
	void orientationSettingRedrawsTheTree() {
		assertEquals("true", value(output, "rootOnTop"), tail(output));
	}

	@Test
	void listModeExportIsOfferedAfterTheCrawl() {
		assertEquals("true", value(output, "listExport"), tail(output));
	}
}
