/*
 * For each storage mode, runs a real crawl against a local TestSite, saves it through the spider
 * and opens the file in a fresh Session. It then checks that the pages, the inbound link, the
 * overview counts and, in memory mode, a screenshot came back. Each Session builds its own
 * preferences folder, config, results and spider and registers itself so the after-each step
 * closes it. The Events listener turns spider callbacks into futures the test waits on, which
 * fixes the order: write, wait for saved; read, wait for started; continue reading, wait for
 * loaded.
 */
package uk.co.mivotor.seospider.save;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderStorageConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderStats;
import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.FlaggedValue;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.NoOpSpiderListener;
import seo.spider.spider.SaveSuccessEvent;
import seo.spider.spider.SpiderControl;
import seo.spider.spider.SpiderManager;
import seo.spider.spider.StartCrawlRequest;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * A crawl of the test site, in memory and in database storage mode, is saved to its crawl file and
 * opened again by a second spider with its pages and overview counts: the spider, its results and
 * its storage as the program puts them together at start.
 */
class SavedCrawlsTest
{
	/**
	 * Temporary folder for this test. It holds the database error log, the database path, each
	 * Session's settings folder and the crawl file, and all of it is deleted afterwards.
	 */
	private Path dir;
	/**
	 * The AppPaths database path is global state. The value found before the test is kept here and
	 * restored afterwards.
	 */
	private String previousDatabasePath;
	private TestSite site;
	/**
	 * Every Session created in the test. Each is closed before the temp folder is walked, so
	 * spiders are stopped and storages closed first.
	 */
	private final List<Session> sessions = new ArrayList<>();

	@BeforeEach
	void serveTheSiteAndUseTempFolders() throws IOException
	{
		dir = Files.createTempDirectory("saved_crawls");
		// Sends the embedded database's error log into the temp folder.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		previousDatabasePath = AppPaths.getDatabasePath();
		// Database-mode storage now writes under dir, so it is deleted with the folder.
		AppPaths.setDatabasePath(dir.resolve("data").toString());
		site = new TestSite();
	}

	@AfterEach
	void stopAndRemoveTempFiles() throws IOException
	{
		sessions.forEach(Session::close);
		site.close();
		AppPaths.setDatabasePath(previousDatabasePath);
		try (Stream<Path> files = Files.walk(dir))
		{
			// Reverse order visits children before their parent folder, so each directory is empty
			// when its delete runs. The boolean results of delete are ignored.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	void memoryCrawlFileOpensAgainWithItsPages() throws Exception
	{
		savedCrawlOpensAgain(CrawlerStorageMode.MEMORY, "crawl.seospider");
	}

	@Test
	void databaseCrawlIsStoredAndOpensAgainFromItsProjectFile() throws Exception
	{
		savedCrawlOpensAgain(CrawlerStorageMode.DB, "crawl.dbseospider");
	}

	private void savedCrawlOpensAgain(CrawlerStorageMode mode, String fileName) throws Exception
	{
		Session crawl = new Session(mode);
		// Confirms that the mode written into the preferences in Session reached the results'
		// storage.
		assertEquals(mode, crawl.results.getStorageInstance().getStorageMode());
		// Seeds a SPIDER-mode crawl with the site root, passed as both values of the UrlListItem.
		crawl.spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, crawl.config, crawl.results,
				List.of(new UrlListItem(site.url("/"), site.url("/")))));
		// Blocks until onCrawlComplete fires, and fails with a timeout after 60 seconds.
		crawl.events.crawled.get(60, TimeUnit.SECONDS);
		assertPages(crawl.results);
		SpiderStats stats = crawl.results.getStats();
		// This crawl reports exactly one internal URL blocked by robots.txt, and the reopened
		// crawl must report the same.
		assertEquals(1, stats.getInternalBlockedByRobotsTxt());

		if (mode == CrawlerStorageMode.MEMORY)
		{
			// the crawl file holds the screenshots: a page's, and one that can't be read when saving
			Files.write(crawl.results.getScreenshotStore().getScreenshotFile(crawl.results.getDataByUrl(site.url("/"))).toPath(), new byte[] {1, 2});
			// The link points at gone.jpg, which is never created, so this screenshot cannot be
			// read during the save. The save must still report success, because a failed save
			// makes the wait on saved throw.
			Files.createSymbolicLink(crawl.results.getScreenshotStore().getScreenshotFile(crawl.results.getDataByUrl(site.url("/about.html"))).toPath(), dir.resolve("gone.jpg"));
		}

		File file = dir.resolve(fileName).toFile();
		// The outcome arrives through Events, so the test waits on saved before checking that the
		// file has bytes.
		crawl.spider.writeStateToDisk(file);
		crawl.events.saved.get(60, TimeUnit.SECONDS);
		assertTrue(file.length() > 0);

		Session reopened = new Session(mode);
		// The second Session shares the global database path but starts empty, so the about page
		// is absent until the file is read.
		assertNull(reopened.results.getDataByUrl(site.url("/about.html")));
		// Opening takes two steps. readStateFromDisk leads to onLoadStart with the file's
		// preamble, and only after continueReadingFromDisk does onLoaded fire. A load failure
		// fails both futures.
		reopened.spider.readStateFromDisk(file);
		reopened.events.started.get(60, TimeUnit.SECONDS);
		reopened.spider.continueReadingFromDisk();
		reopened.events.loaded.get(60, TimeUnit.SECONDS);
		assertPages(reopened.results);
		// the overview's URLs Encountered and Internal Blocked by Robots counts of the saved crawl
		SpiderStats opened = reopened.results.getStats();
		// Both counts go into one list so that a mismatch shows them together. The inlinks total
		// is compared with the first crawl's value, not a fixed number.
		assertEquals(List.of(stats.getTotalInlinksSum(), 1), List.of(opened.getTotalInlinksSum(), opened.getInternalBlockedByRobotsTxt()));
		if (mode == CrawlerStorageMode.MEMORY)
		{
			// The two bytes written before saving must be read back from the home page's
			// screenshot file in the reopened store.
			assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(reopened.results.getScreenshotStore().getScreenshotFile(reopened.results.getDataByUrl(site.url("/"))).toPath()));
		}
	}

	private void assertPages(ResultsManager results)
	{
		// assertPages runs on both the live crawl and the reopened one, so every check here is
		// something the crawl file must carry.
		UrlRecord home = results.getDataByUrl(site.url("/"));
		assertNotNull(home);
		assertEquals(200, home.getStatusCode());
		assertEquals("Home of the test site", home.getTitle());
		UrlRecord about = results.getDataByUrl(site.url("/about.html"));
		assertNotNull(about);
		// The about page sits at depth 1, one step from the seed.
		assertEquals(1, about.getDepth());
		// the home page's link as the page has it: anchor text, element path and position apart
		AhrefLink link = about.getCrawlContext().getInboundStorage().get(about.getEncodedUrl()).getAnchors().get(0);
		assertEquals(List.of("About", "//body/a[1]", "Content"), List.of(link.getAnchorText(), link.getElementPath(), link.getPath()));
		// The missing page is still recorded, with status 404, in both the live and the reopened
		// results.
		assertEquals(404, results.getDataByUrl(site.url("/missing.html")).getStatusCode());
	}

	/** A spider with its own settings and results, as one start of the program has them. */
	private final class Session
	{
		final SpiderConfig config;
		final ResultsManager results;
		/**
		 * Created with the Session so it can be handed to SpiderManager.create as the listener.
		 */
		final Events events = new Events();
		final SpiderControl spider;

		Session(CrawlerStorageMode mode) throws IOException
		{
			// Each Session gets its own settings folder, numbered by how many sessions already
			// exist, so the reopening spider does not share preference files with the first.
			Path settings = Files.createDirectories(dir.resolve("settings" + sessions.size()));
			PreferenceStore preferences = new PreferenceStore(settings.toString());
			// The mode is written into the preferences before SpiderConfig reads them, so the
			// config and the results built from it use that mode.
			new SpiderStorageConfig(preferences).setMode(mode);
			config = new SpiderConfig(preferences, false);
			results = new ResultsManager(config);
			// The same config and results are given to the API manager and to the spider.
			spider = SpiderManager.create(new ApiManager(config, results), results, events,
					new SystemInfo(new ProjectProperties()), config);
			sessions.add(this);
		}

		void close()
		{
			// The spider is stopped before its storages are closed.
			spider.stop();
			results.closeStorages();
		}
	}

	/**
	 * Each future completes once, on the first matching callback. Callbacks not overridden here
	 * keep NoOpSpiderListener's behaviour.
	 */
	private static final class Events extends NoOpSpiderListener
	{
		final CompletableFuture<Void> crawled = new CompletableFuture<>();
		final CompletableFuture<Void> saved = new CompletableFuture<>();
		final CompletableFuture<Void> started = new CompletableFuture<>();
		final CompletableFuture<Void> loaded = new CompletableFuture<>();

		@Override
		public void onCrawlComplete()
		{
			crawled.complete(null);
		}

		@Override
		public void onSaveSuccess(SaveSuccessEvent event)
		{
			saved.complete(null);
		}

		@Override
		public void onSaveFailed(FlaggedValue failure)
		{
			// A failed save makes the test's get throw with the failure in the message, instead of
			// waiting out the timeout.
			saved.completeExceptionally(new IllegalStateException("save failed: " + failure));
		}

		@Override
		public void onLoadStart(CrawlFilePreamble preamble)
		{
			started.complete(null);
		}

		@Override
		public void onLoaded(CrawlLoadData data)
		{
			loaded.complete(null);
		}

		@Override
		public void onFailed(LoadFailureData failure)
		{
			// One load failure fails both futures, whichever step the test is waiting on.
			started.completeExceptionally(new IllegalStateException("open failed: " + failure));
			loaded.completeExceptionally(new IllegalStateException("open failed: " + failure));
		}
	}
}
