package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * The link-metric sources connected in the window, past the licence check (ApiConnectDriver):
 * Majestic, Ahrefs and Moz, each connected from its settings dialog against its local replacement
 * server, show as connected in the dialog and in the API pane, and a crawl afterwards fills the
 * Link Metrics tab with each source's figures while the top bar's API progress ends at 100%.
 * PageSpeed, connected alone in the same way, shows its metric columns, filled, on the first crawl after,
 * and, connected after a crawl, once its data is asked for through Request API Data.
 * Needs a display (run under xvfb-run); skipped without one.
 */
class ApiConnectWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void connectedSourcesShowConnectedAndFillTheLinkMetricsOfACrawl() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = MainWindowStartTest.runDriver(ApiConnectDriver.class, site.url("/"));
			String tail = MainWindowStartTest.tail(output);
			for (String source : new String[] {"Majestic", "Ahrefs", "Mozscape"}) {
				assertEquals("Connected Disconnect", MainWindowStartTest.value(output, "dialog." + source), tail);
				assertEquals("Connected", MainWindowStartTest.value(output, "pane." + source), tail);
			}
			String[] metrics = MainWindowStartTest.value(output, "linkMetrics").split(" ");
			assertTrue(Integer.parseInt(metrics[0]) >= 2, tail);
			for (int i = 1; i < metrics.length; i++) {
				assertFalse("null".equals(metrics[i]), "a source's figure is missing: " + tail);
			}
			assertEquals("API: 100%", MainWindowStartTest.value(output, "apiProgress"), tail);
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void pageSpeedConnectedShowsItsMetricColumnsOnTheNextCrawl() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = MainWindowStartTest.runDriver(ApiConnectDriver.class, site.url("/"), "PageSpeed");
			String tail = MainWindowStartTest.tail(output);
			assertEquals("Connected Disconnect", MainWindowStartTest.value(output, "dialog.PageSpeed"), tail);
			assertTrue(MainWindowStartTest.value(output, "pageSpeed").matches("true \\d+"), tail);
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void pageSpeedConnectedAfterACrawlShowsItsMetricColumnsOnRequestApiData() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = MainWindowStartTest.runDriver(ApiConnectDriver.class, site.url("/"), "PageSpeedAfterCrawl");
			String tail = MainWindowStartTest.tail(output);
			assertTrue(MainWindowStartTest.value(output, "pageSpeed").matches("true \\d+"), tail);
			assertTrue(MainWindowStartTest.value(output, "pageSpeedScores").matches("\\d+( \\d+)+"), tail);
		}
	}
}
