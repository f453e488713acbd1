package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Configuration dialogs of the window, past the licence check (ConfigDialogsDriver, run once for
 * all cases). Needs a display (run under xvfb-run); skipped without one.
 */
class ConfigDialogsWindowTest {

	private static String output;

	@BeforeAll
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	static void runDriver() throws Exception {
		output = MainWindowStartTest.runDriver(ConfigDialogsDriver.class);
	}

	/** A saved list reopens in the list area (not as a label), and a line typed at its end is added to it. */
	@Test
	void includeExcludeAndCdnListsReopenInTheirAreaAndTypingAddsToThem() {
		String typed = " https://example.test/shop/.*";
		assertEquals("https://example.test/blog/.* false https://example.test/blog/.*" + typed, value("include"));
		assertEquals("https://example.test/private/.* false https://example.test/private/.*" + typed, value("exclude"));
		assertEquals("https://cdn.example.test/images/ false https://cdn.example.test/images/" + typed, value("cdns"));
	}

	@Test
	void urlRewritingTestKeepsThePort() {
		assertEquals("http://127.0.0.1:8781/page.html?x=1", value("rewritten"));
	}

	/**
	 * The Crawl Config is optional: OK is enabled with it empty, not with a missing file named nor with blanks. A path,
	 * Crawl Config or Output folder, is taken as the task's command line writes it: exact, not with a blank around it.
	 */
	@Test
	void schedulingAcceptsAnEmptyCrawlConfigAndOnlyExactPaths() {
		assertEquals("true false false true false true false", value("scheduling"));
	}

	/** Editing a task that uses Google Analytics, with the box unticked, saves it without. */
	@Test
	void schedulingEditWithAnalyticsUntickedSavesItOff() {
		assertEquals("false", value("schedulingGa"));
	}

	/** The settings are replaced on the JavaFX thread, the window is reset and the progress dialog closes. */
	@Test
	void clearDefaultResetsTheSettingsAndTheWindow() {
		String[] clear = value("clearDefault").split(" ", 4);
		assertEquals(List.of("true", "true", "true"), List.of(clear[0], clear[1], clear[2]), MainWindowStartTest.tail(output));
		assertNotEquals("changed-agent", clear[3]);
	}

	private static String value(String key) {
		return MainWindowStartTest.value(output, key);
	}
}
