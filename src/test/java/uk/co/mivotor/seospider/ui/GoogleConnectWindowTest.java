package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.utils.google.service.GoogleServiceAuthoriser;

/**
 * "Connect New" in the Google Analytics and Search Console settings dialogs, past the licence check
 * (GoogleConnectDriver): the sign-in stand-in refuses, and the error dialog gives its reason.
 * Needs a display (run under xvfb-run); skipped without one.
 */
class GoogleConnectWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void connectNewIsRefusedWithTheSignInStandInsReason() throws Exception {
		String output = MainWindowStartTest.runDriver(GoogleConnectDriver.class);
		String reason = "Reason: " + GoogleServiceAuthoriser.NOT_AVAILABLE;
		assertTrue(MainWindowStartTest.value(output, "analytics").contains(reason), MainWindowStartTest.tail(output));
		assertTrue(MainWindowStartTest.value(output, "searchConsole").contains(reason), MainWindowStartTest.tail(output));
	}
}
