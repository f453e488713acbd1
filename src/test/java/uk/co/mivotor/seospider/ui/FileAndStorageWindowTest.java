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
 * The window's File > Crawl Recent and Save, a saved crawl opened again, its storage settings and
 * the start, crawls list and File > Open Recent in database storage mode, each driven in a program of
 * its own (see MainWindowStartTest.runDriver). Needs a display; skipped without one.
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
	void savedCrawlOpensWithoutConfigResetDialog() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(CrawlFileOpenDriver.class, site.url("/"));
			String[] opened = value(output, "opened").split("\\|");
			assertEquals("", opened[0], "dialogs shown: " + tail(output));
			assertTrue(Integer.parseInt(opened[1]) >= 2, tail(output));
			assertEquals(site.url("/"), value(output, "recentCrawl"), tail(output));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void saveIsInTheFileMenuAfterASpiderCrawl() throws Exception {
		try (TestSite site = new TestSite()) {
			assertEquals("true", value(runDriver(SaveMenuDriver.class, site.url("/")), "saveShown"));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void saveOfACrawlNotSavedYetOpensTheSaveDialog() throws Exception {
		// the crawl's host has dots (127.0.0.1): the window's file name has no extension all the same
		try (TestSite site = new TestSite()) {
			String output = runDriver(SaveMenuDriver.class, site.url("/"), "save");
			assertEquals("dialog", value(output, "save"), tail(output));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void typingTheDatabaseFolderCreatesNothing() throws Exception {
		String output = runDriver(StorageDialogDriver.class);
		assertEquals("", value(output, "created"), tail(output));
		assertTrue(value(output, "stored").endsWith("/storage/typed/abc"), tail(output));
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void freeSpaceIsCheckedInTheChosenDatabaseFolder() throws Exception {
		// a folder on a file system with no free space
		String output = runDriver(StorageDialogDriver.class, "chosenFolder", "/proc");
		assertTrue(value(output, "insufficientSpace").endsWith(" /proc"), tail(output));
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void aSecondCopyLeavesTheRunningCopysCrawlFolder() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(StorageDialogDriver.class, "secondCopy", site.url("/"));
			assertEquals("0 true", value(output, "secondCopy"), tail(output));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void crawlsListShowsAFinishedCrawlsCounts() throws Exception {
		// the crawl's database in a chosen folder not made yet: the start makes it and passes its free-space check
		try (TestSite site = new TestSite()) {
			String output = runDriver(StorageDialogDriver.class, "crawls", site.url("/"));
			String[] listed = value(output, "crawls").split(" ");
			assertEquals("100.0", listed[1], tail(output));
			assertTrue(value(output, "progress").startsWith("Completed " + listed[0] + " of " + listed[0] + " "), tail(output));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void aProjectInsideAProjectShowsItsCrawlsModifiedAndSize() throws Exception {
		try (TestSite site = new TestSite()) {
			// project a holds only project b, which holds the crawl: a shows the crawl's Modified and Size;
			// the crawl's Name column (which it sorts by) holds its name, not its path a/b/Untitled
			String output = runDriver(StorageDialogDriver.class, "nested", site.url("/"));
			String[] shown = value(output, "nested").split(" ");
			assertEquals(5, shown.length, tail(output));
			assertEquals(shown[2] + " " + shown[3], shown[0] + " " + shown[1], tail(output));
			assertEquals("Untitled", shown[4], tail(output));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void openRecentListsTheCrawlAnExportedFileWasImportedInto() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(StorageDialogDriver.class, "imported", site.url("/"));
			assertEquals(value(output, "open"), value(output, "openRecent"), tail(output));
		}
	}
}
