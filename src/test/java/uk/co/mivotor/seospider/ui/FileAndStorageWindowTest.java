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
 * The window's File > Crawl Recent and its storage settings, each driven in a program of its own
 * (see MainWindowStartTest.runDriver). Needs a display; skipped without one.
 */
class FileAndStorageWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void crawlRecentListsTheCrawledUrlAndCrawlsItAgain() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(CrawlRecentDriver.class, site.url("/"), site.url("/about.html"));
			assertEquals(site.url("/"), value(output, "crawlRecent"), tail(output));
			assertEquals(site.url("/"), value(output, "recentCrawl"), tail(output));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void typingTheDatabaseFolderCreatesNothing() throws Exception {
		String output = runDriver(StorageDialogDriver.class);
		assertEquals("", value(output, "created"), tail(output));
		assertTrue(value(output, "stored").endsWith("/storage/typed/abc"), tail(output));
	}
}
