/*
 * Runs real crawls through SpiderManager against local servers, with the Moz stub installed and
 * the global database path pointed at the temporary folder for each test and restored afterwards.
 * The first test connects Moz through its asynchronous connect, crawls TestSite and polls the
 * results until Moz figures appear for two pages. The second test overrides ApiManager to count
 * processUrls and processNewUrls calls across a pause and resume.
 */
package uk.co.mivotor.seospider.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.config.ConfigManager;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;
import seo.spider.spider.SpiderControl;
import seo.spider.spider.SpiderManager;
import seo.spider.spider.StartCrawlRequest;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.CrawlCompletion;
import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.moz.ConnectionStatus;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozData;
import uk.co.mivotor.seospider.apistubs.MozStub;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * An API source connected the way its settings dialog connects it gets its figures for the pages
 * of a crawl, and the crawl's API columns show them.
 */
class ApiCrawlTest {

	@TempDir
	Path dir;

	/**
	 * AppPaths holds the database path globally, so it is saved here and put back in stop.
	 */
	private String savedDatabasePath;
	private ResultsManager results;
	private MozStub moz;

	@BeforeEach
	void start() throws Exception {
		savedDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
		moz = new MozStub("member-1", "secret-1");
		moz.install();
	}

	@AfterEach
	void stop() {
		// results is still null if a test failed before creating it.
		if (results != null) {
			results.closeStorages();
		}
		AppPaths.setDatabasePath(savedDatabasePath);
		moz.close();
		System.clearProperty(moz.property());
	}

	@Test
	void connectedMozFillsTheMozColumnsOfTheCrawledPages() throws Exception {
		try (TestSite site = new TestSite()) {
			SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), true);
			// Fills the config with default settings before the crawl uses it.
			new ConfigManager().loadDefault(config);
			results = new ResultsManager(config);
			ApiManager apiManager = new ApiManager(config, results);

			CountDownLatch connected = new CountDownLatch(1);
			// A one-element array lets the callback lambda store the status, since a captured
			// local must be effectively final.
			ConnectionStatus[] status = new ConnectionStatus[1];
			// connect answers through the callback on its own schedule; the latch waits up to 30
			// seconds for that answer.
			apiManager.getMozApi().connect("member-1", "secret-1", s -> {
				status[0] = s;
				connected.countDown();
			});
			assertTrue(connected.await(30, TimeUnit.SECONDS));
			assertTrue(status[0].isOK(), status[0].getErrorMessage());
			assertTrue(apiManager.getMozApi().isEnabled());

			// Set before the crawl starts, so it is in force when the crawl asks for figures.
			apiManager.getMozApi().setAccessLevel(MozAccessLevel.PAID);

			CountDownLatch complete = new CountDownLatch(1);
			SpiderControl spider = SpiderManager.create(apiManager, results, new CrawlCompletion(complete),
					new SystemInfo(new ProjectProperties()), config);
			String home = site.url("/");
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(home, home))));

			Map<String, UrlRecord> pages = new HashMap<>();
			// Polls every 200 ms for up to 30 seconds and stops early once both pages have a
			// figure.
			long deadline = System.currentTimeMillis() + 30_000;
			Object homeAuthority = null;
			Object aboutAuthority = null;
			while (System.currentTimeMillis() < deadline && (homeAuthority == null || aboutAuthority == null)) {
				for (UrlRecord url : results.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER).copyUrls()) {
					// Keyed by encoded URL, so a later copy of the same page replaces the earlier
					// one and the newest record is used.
					pages.put(url.getEncodedUrl(), url);
				}
				homeAuthority = value(pages.get(home), MozscapeMetricsItem.PAGE_AUTHORITY_EXACT);
				aboutAuthority = value(pages.get(site.url("/about.html")), MozscapeMetricsItem.PAGE_AUTHORITY_EXACT);
				Thread.sleep(200);
			}
			// Figures can arrive before the crawl ends, so completion is awaited on its own.
			assertTrue(complete.await(60, TimeUnit.SECONDS), "the crawl did not complete");
			assertNotNull(homeAuthority, "no Moz figure for the home page");
			assertNotNull(aboutAuthority, "no Moz figure for the about page");
			// the figures come from the replacement server, computed from each page's own address
			assertTrue(((Number) homeAuthority).floatValue() >= 1 && ((Number) homeAuthority).floatValue() <= 100, String.valueOf(homeAuthority));
			assertNotNull(value(pages.get(home), MozscapeMetricsItem.EXTERNAL_EQUITY_LINKS_EXACT));
		}
	}

	@Test
	void resumingAPausedCrawlResumesTheApisInsteadOfStartingThemAgain() throws Exception {
		// a slow site (every answer takes 300 ms), so that the pause comes while the crawl is under way
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = "<html><body><a href=\"/1\">1</a><a href=\"/2\">2</a></body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		slow.start();
		try {
			SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), true);
			new ConfigManager().loadDefault(config);
			results = new ResultsManager(config);
			AtomicInteger starts = new AtomicInteger();
			AtomicInteger resumes = new AtomicInteger();
			// a started source resets what it counted so far (Ahrefs), a resumed one carries on
			ApiManager apiManager = new ApiManager(config, results) {
				@Override
				public void processUrls(List<String> urls) {
					starts.incrementAndGet();
					super.processUrls(urls);
				}

				@Override
				public void processNewUrls(List<String> urls) {
					resumes.incrementAndGet();
					super.processNewUrls(urls);
				}
			};

			CountDownLatch complete = new CountDownLatch(1);
			SpiderControl spider = SpiderManager.create(apiManager, results, new CrawlCompletion(complete),
					new SystemInfo(new ProjectProperties()), config);
			String home = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(home, home))));
			// At 150 ms the first 300 ms answer has not yet arrived, so the pause comes while the
			// crawl is under way.
			Thread.sleep(150);
			spider.pauseWithPriority();
			Thread.sleep(1000);
			// The count still being 1 after a second of pause shows the crawl had not already
			// ended.
			assertEquals(1, complete.getCount(), "the crawl ended before it was paused");
			spider.resume();
			assertTrue(complete.await(60, TimeUnit.SECONDS), "the resumed crawl did not complete");
			// One start at the beginning and one resume after the pause; a second start would mean
			// the resume had begun the APIs again.
			assertEquals(1, starts.get(), "the APIs were started again on resume");
			assertEquals(1, resumes.get(), "the APIs were not resumed");
		} finally {
			slow.stop(0);
		}
	}

	/**
	 * Returns null for a page that has not been crawled yet, so the polling loop keeps waiting.
	 */
	private static Object value(UrlRecord url, MozscapeMetricsItem metric) {
		return url == null ? null : MozData.getMetricValue(url, metric);
	}
}
