package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.runDriver;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.tail;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.value;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * The window's start as a new user and its ways out, each run by StartAndExitDriver in a JVM of its
 * own with a user home of its own (empty but for the crawl run's stored acceptance); the program's
 * own exit (code 0) ends each run. Needs a display.
 */
class StartAndExitTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void declinedLicenceAgreementEndsTheProgram() throws Exception {
		String output = runDriver(StartAndExitDriver.class, "decline");
		assertTrue(value(output, "eula").startsWith("End User Licence Agreement"), tail(output));
		assertTrue(output.contains("User declined EULA"), tail(output));
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void afterKilledRunAgreementAndCrashNoticeOpenTheWindowAndFileExitEndsIt() throws Exception {
		String output = runDriver(StartAndExitDriver.class, "accept");
		assertEquals("true", value(output, "killedRunMarker"), tail(output));
		assertTrue(value(output, "eula").startsWith("End User Licence Agreement"), tail(output));
		assertTrue(value(output, "crashNotice").startsWith("Crash Detected"), tail(output));
		assertEquals("true", value(output, "accepted"), tail(output));
		assertTrue(output.contains("applicationExit in state: UiClearedState"), tail(output));
		assertTrue(output.contains("Shutting down"), tail(output));
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void closeButtonDuringCrawlConfirmsPausesAndEnds() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(StartAndExitDriver.class, "crawl", site.url("/slow"));
			assertEquals("true", value(output, "crawling"), tail(output));
			assertTrue(output.contains("applicationExit in state: UiActiveState"), tail(output));
			assertTrue(output.contains("spiderPauseComplete in state: UiExitAwaitingPauseComplete"), tail(output));
			assertTrue(output.contains("Shutting down"), tail(output));
		}
	}
}
