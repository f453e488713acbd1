package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * The details pane's Outlinks tab of a crawled page shows each hyperlink's element path and position
 * in the page. Needs a display (run under xvfb-run); skipped without one.
 */
class LinkDetailsWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void outlinksShowTheLinkPathAndPosition() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = MainWindowStartTest.runDriver(LinkDetailsDriver.class, site.url("/"), site.url("/about.html"));
			assertEquals("//body/a[1] Content", MainWindowStartTest.value(output, "outlink"), MainWindowStartTest.tail(output));
		}
	}
}
