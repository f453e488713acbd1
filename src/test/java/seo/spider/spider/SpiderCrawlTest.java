/*
 * Each test gets a fresh temporary folder as database path and preference store, a default
 * SpiderConfig, a ResultsManager, and a spider whose CrawlCompletion holds the complete latch. A
 * test first changes the configuration, then starts a crawl of site addresses through start() or
 * crawl() and waits on the latch. It reads the outcome back through the ResultsManager's tab
 * filters by encoded address, with record() and urls(). Filters fed by Crawl Analysis are read
 * only after analyse() has run. Tests that need answers the test site cannot give build their own
 * loopback HttpServer, mostly through server(), and stop it in a finally block.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.common.util.concurrent.Uninterruptibles;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.config.ConfigManager;
import seo.spider.config.CrawlerMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.RenderWindowSize;
import seo.spider.config.SpiderConfig;
import seo.spider.config.custom.search.SearchDataType;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.extraction.CustomExtractionInfo;
import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;
import seo.spider.reports.CompositeReportListener;
import seo.spider.reports.CrawlPathReport;
import seo.spider.reports.LinksReport;
import seo.spider.reports.ReportDefinition;
import seo.spider.reports.ReportTask;
import seo.spider.reports.ReportType;
import seo.spider.reports.UrlReport;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.CustomSearchElement;
import seo.spider.seoelements.ExternalElement;
import seo.spider.seoelements.HreflangSeoElement;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.MetaDescriptionElement;
import seo.spider.seoelements.PageTitlesElement;
import seo.spider.seoelements.PaginationElement;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.SeoElementType;
import seo.spider.seoelements.SitemapsElement;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.ui.ColumnIndexTableModel;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.CrawlCompletion;
import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozData;
import uk.co.mivotor.seospider.apistubs.MozStub;
import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.savelocation.SaveLocationData;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Crawls of the test site by the spider as the program creates it (SpiderManager over a
 * SpiderConfig with the default settings): fetching, robots.txt, redirects, the link rules of the
 * configuration, pause/resume/clear, removing urls, 5xx retries, the lowering of crawl depths, an
 * API switched on after the crawl, list mode, and the JavaScript rendering mode with the crawl's
 * user-agent and render window size. The settings behind the licence check are set on the
 * configuration as the Configuration dialogs set them, and the crawl starts past the check: custom
 * search, custom extraction, near duplicates (also turned on after the crawl) and JSON-LD on the
 * test site's garden pages, SERP mode with the lines of an uploaded SERP file, the hreflang and XML
 * sitemap filters of Crawl Analysis, and a page of an older crawl file opened again.
 */
class SpiderCrawlTest {

	/**
	 * Fresh for each test; it serves as the database path, the preference store folder and the
	 * folder reports are written to.
	 */
	@TempDir
	Path dir;

	/**
	 * The database path from before the test, put back by release().
	 */
	private String savedDatabasePath;
	private SpiderConfig config;
	private ResultsManager results;
	/**
	 * Replaced by tests that need a second spider; every helper uses whatever the field holds at
	 * the time.
	 */
	private SpiderControl spider;
	/**
	 * crawl() waits on whichever latch this field holds, so a test that builds a new spider must
	 * put a new latch here first, or crawl() would return on the old, already released one.
	 */
	private CountDownLatch complete;
	private TestSite site;

	@BeforeEach
	void createSpider() throws Exception {
		// The path is switched to the temporary folder before the results manager and the spider
		// are built, and the old value is kept for release().
		savedDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
		site = new TestSite();
		// Preferences are read from the temporary folder and then overwritten with loadDefault, so
		// each test starts from the defaults its comments describe.
		config = new SpiderConfig(new PreferenceStore(dir.toString()), false);
		new ConfigManager().loadDefault(config);
		results = new ResultsManager(config);
		complete = new CountDownLatch(1);
		// The spider is given this same config object, and tests change it after this call and
		// before they start a crawl.
		spider = SpiderManager.create(new ApiManager(config, results), results, new CrawlCompletion(complete),
				new SystemInfo(new ProjectProperties()), config);
	}

	@AfterEach
	void release() {
		site.close();
		// The storages are closed before the database path is restored, and that path is restored
		// last.
		results.closeStorages();
		AppPaths.setDatabasePath(savedDatabasePath);
	}

	@Test
	void crawlFetchesPagesFollowsRedirectsAndRespectsRobotsTxt() throws Exception {
		crawl(SpiderMode.SPIDER, "/");
		// All six addresses are listed whatever happened to them: a 200, a redirect, a 404, an
		// image and a page blocked by robots.txt.
		assertEquals(Set.of(site.url("/"), site.url("/about.html"), site.url("/old-page"), site.url("/missing.html"),
				site.url("/logo.png"), site.url("/private/secret.html")), internal());

		// The start page has depth 0, and its title comes from the fetched HTML.
		MemorySpiderUrl home = record(site.url("/"));
		assertEquals(200, home.getStatusCode());
		assertEquals("Home of the test site", home.getTitle());
		assertEquals(0, home.getDepth());

		// The 301 keeps a row of its own and names about.html as its target.
		MemorySpiderUrl redirect = record(site.url("/old-page"));
		assertEquals(301, redirect.getStatusCode());
		assertEquals(site.url("/about.html"), redirect.getRedirectTarget().getUrl());

		MemorySpiderUrl missing = record(site.url("/missing.html"));
		assertEquals(404, missing.getStatusCode());
		assertEquals("Not Found", missing.getReasonPhrase());

		// disallowed: listed with the robots.txt line that blocks it, never fetched
		MemorySpiderUrl secret = record(site.url("/private/secret.html"));
		assertEquals(0, secret.getStatusCode());
		assertEquals("/private/", secret.getMatchedRobotsTxtLine());
	}

	@Test
	void pageOfAnEarlierVersionsCrawlFileIsOpenedWithTheFlagsItsLinksShow() throws Exception {
		// dups.html only links, moved.html meta refreshes to canonical.html, dup1.html is canonicalised
		crawl(SpiderMode.SPIDER, "/dups.html");
		// Each page is written as today's record, relabelled as version 5 and read back. Its flags
		// must come out as its links imply: only moved.html redirects, only dup1.html is
		// canonicalised, and none refreshes to itself.
		for (String page : List.of("/dups.html", "/moved.html", "/dup1.html")) {
			MemorySpiderUrl opened = openedAsVersion5(record(site.url(page)));
			assertEquals(page.equals("/moved.html"), opened.isRedirect(), page);
			assertTrue(!opened.isSelfRefMetaRefresh(), page);
			assertEquals(page.equals("/dup1.html"), opened.isCanonicalised(), page);
		}
	}

	@Test
	void linksAreFollowedByTheConfigurationsRules() throws Exception {
		// defaults: internal and external links crawled, nofollow links not followed, no depth limit
		crawl(SpiderMode.SPIDER, "/links.html");
		assertTrue(internal().containsAll(Set.of(site.url("/links.html"), site.url("/about.html"), site.url("/"))));
		// nofollow.html only shows up once internal nofollow links are followed, as the next test
		// shows.
		assertTrue(!internal().contains(site.url("/nofollow.html")));
		// The External tab holds exactly one off-site address, so no other external link was
		// found.
		assertEquals(Set.of("http://localhost:9/elsewhere.html"), external());
	}

	@Test
	void depthLimitNofollowAndExternalSettingsChangeTheCrawl() throws Exception {
		// Depth limit 1 counts from the start page at depth 0, so pages one link away are crawled
		// and pages two links away are not.
		config.getCrawlConfig().setLimitSearchDepth(true);
		config.getCrawlConfig().setSearchDepthLimit(1);
		// Following internal nofollow links brings nofollow.html in, and with external crawling
		// off the External tab stays empty.
		config.getCrawlConfig().setFollowInternalNoFollow(true);
		config.getCrawlConfig().setCrawlExternalLinks(false);
		crawl(SpiderMode.SPIDER, "/links.html");
		// about.html is one link deep: crawled, its link home (two deep) is not
		assertEquals(Set.of(site.url("/links.html"), site.url("/about.html"), site.url("/nofollow.html")), internal());
		assertEquals(Set.of(), external());
	}

	@Test
	void pausedCrawlFetchesNothingUntilResumedAndClearEmptiesIt() throws Exception {
		// a slow site (every answer takes 300 ms), so that the pause comes while a fetch is under way:
		// that fetch ends while paused, and is made again on resume
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			Uninterruptibles.sleepUninterruptibly(300, TimeUnit.MILLISECONDS);
			byte[] body = "<html><head><title>Slow</title></head><body><a href=\"/1\">1</a><a href=\"/2\">2</a><a href=\"/3\">3</a></body></html>"
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		slow.start();
		try {
			String home = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(home, home))));
			// 150 ms lands inside the first 300 ms answer.
			Thread.sleep(150);
			spider.pauseWithPriority();
			// The count is taken 1.5 s after the pause and compared with the count 1.5 s later, so
			// any fetch made while paused would raise it.
			Thread.sleep(1500);
			int paused = internal().size();
			Thread.sleep(1500);
			assertEquals(paused, internal().size(), "urls crawled while paused");
			// Fewer than four urls shows the pause came before the crawl ended, and the latch
			// still at 1 shows the crawl has not completed.
			assertTrue(paused < 4, "the crawl ended before it was paused");
			assertEquals(1, complete.getCount());

			spider.resume();
			// Once resumed, the crawl has to reach all four pages: /, /1, /2 and /3.
			assertTrue(complete.await(60, TimeUnit.SECONDS), "the resumed crawl did not complete");
			assertEquals(4, internal().size());

			// clearCrawl gets 500 ms before the Internal tab has to be empty.
			spider.clearCrawl();
			Thread.sleep(500);
			assertEquals(Set.of(), internal());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	void removedUrlsLeaveThePausedAndTheFinishedCrawlAndAreNotFetchedAgain() throws Exception {
		crawl(SpiderMode.SPIDER, "/");
		// A url is removed from a finished crawl, and the removal gets 1.5 s to show in the
		// Internal tab.
		spider.removeUrl(new UrlSelectionData(List.of(record(site.url("/about.html")))));
		Thread.sleep(1500);
		assertTrue(!internal().contains(site.url("/about.html")), "removed from the finished crawl");
		// Six urls before the removal, five after it.
		assertEquals(5, internal().size());

		HttpServer slow = server(path -> {
			Uninterruptibles.sleepUninterruptibly(300, TimeUnit.MILLISECONDS);
			return "<html><body><a href=\"/1\">1</a><a href=\"/2\">2</a></body></html>";
		});
		try {
			String home = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
			// A fresh latch and spider for the second crawl, so the check below reads this crawl's
			// completion and not the first one's.
			complete = new CountDownLatch(1);
			spider = SpiderManager.create(new ApiManager(config, results), results, new CrawlCompletion(complete),
					new SystemInfo(new ProjectProperties()), config);
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(home, home))));
			// Polls for up to 5 s (100 × 50 ms) until the start page is listed, so there is a
			// record to remove; if it never shows up, record() fails the test.
			for (int i = 0; i < 100 && !internal().contains(home); i++) {
				Thread.sleep(50);
			}
			// The crawl is paused and given 1 s to settle before its start page is removed.
			spider.pauseWithPriority();
			Thread.sleep(1000);
			spider.removeUrl(new UrlSelectionData(List.of(record(home))));
			Thread.sleep(1500);
			assertTrue(!internal().contains(home), "removed from the paused crawl");
			assertEquals(1, complete.getCount(), "the paused crawl went on");
		} finally {
			slow.stop(0);
		}
	}

	@Test
	void aPageThatKeepsAnsweringAServerErrorIsFetchedOnceMoreForEachRetryAndTheCrawlEnds() throws Exception {
		// Two retries mean the first fetch plus two more, three requests for / in all.
		config.getCrawlConfig().setMax5xxRetries(2);
		List<String> fetched = new CopyOnWriteArrayList<>();
		// Only / answers 500 (null); every other path gets an empty page with 200.
		HttpServer failing = server(path -> {
			fetched.add(path);
			return path.equals("/") ? null : "";
		});
		try {
			String home = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(home, home))));
			assertTrue(complete.await(30, TimeUnit.SECONDS), "the crawl did not complete");
			// Only requests for / are counted, so other paths the crawl asks for leave the figure
			// 3 unchanged.
			assertEquals(3, fetched.stream().filter("/"::equals).count());
			// After the last retry the page is kept with the 500 it went on giving.
			assertEquals(500, record(home).getStatusCode());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	void ajaxModeFetchesAPageWithTheFragmentMetaTagOnceMoreInEscapedFormAndTheCrawlEnds() throws Exception {
		config.getCrawlConfig().setCrawlerMode(CrawlerMode.AJAX);
		List<String> fetched = new CopyOnWriteArrayList<>();
		HttpServer ajax = server(path -> {
			fetched.add(path);
			// Only / carries the fragment meta tag with content "!"; every other path gets an
			// empty page.
			return path.equals("/") ? "<html><head><meta name=\"fragment\" content=\"!\"></head></html>" : "";
		});
		try {
			String home = "http://127.0.0.1:" + ajax.getAddress().getPort() + "/";
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(home, home))));
			assertTrue(complete.await(30, TimeUnit.SECONDS), "the crawl did not complete");
			// getPath() leaves out any query, so both the plain fetch and the escaped-form fetch
			// count as /. Exactly two means the page was not fetched a third time.
			assertEquals(2, fetched.stream().filter("/"::equals).count());
			assertTrue(record(home).isCrawlInEscapedFragmentForm());
		} finally {
			ajax.stop(0);
		}
	}

	@Test
	void aCrawledPageReachedAgainByAShorterPathLowersItsOwnAndItsLinkedPagesCrawlDepth() throws Exception {
		// "/" links to /slow and /a; /a -> /b -> /c -> /d; /slow (answering late) -> /c: /c is first
		// crawled 3 deep, /d 4 deep, and both are lowered once /slow's link to /c is found
		Map<String, String> links = Map.of("/", "/slow /a", "/a", "/b", "/b", "/c", "/c", "/d", "/d", "/", "/slow", "/c");
		HttpServer server = server(path -> {
			if (!links.containsKey(path)) {
				return "";
			}
			if (path.equals("/slow")) {
				// The 2 s delay lets /a, /b and /c be crawled before /slow answers, and the cached
				// thread pool of server() keeps the other pages answering in the meantime.
				Uninterruptibles.sleepUninterruptibly(2, TimeUnit.SECONDS);
			}
			StringBuilder html = new StringBuilder("<html><body>");
			for (String link : links.get(path).split(" ")) {
				html.append("<a href=\"").append(link).append("\">").append(link).append("</a>");
			}
			return html.append("</body></html>").toString();
		});
		try {
			String home = "http://127.0.0.1:" + server.getAddress().getPort();
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(home + "/", home + "/"))));
			assertTrue(complete.await(60, TimeUnit.SECONDS), "the crawl did not complete");
			// /slow has depth 1, so its link gives /c depth 2 instead of 3, and /d, linked from
			// /c, drops from 4 to 3.
			assertEquals(2, record(home + "/c").getDepth());
			assertEquals(3, record(home + "/d").getDepth());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void anApiSwitchedOnAfterTheCrawlFillsInOnRequestAndStaysOnThroughARespider() throws Exception {
		MozStub moz = new MozStub("member-1", "secret-1");
		moz.install();
		try {
			ApiManager apis = new ApiManager(config, results);
			// Three counts for three runs: the crawl, the API data request and the re-spider,
			// awaited down to 2, 1 and 0 in turn.
			CountDownLatch crawls = new CountDownLatch(3);
			spider = SpiderManager.create(apis, results, new CrawlCompletion(crawls), new SystemInfo(new ProjectProperties()), config);
			// start() is used rather than crawl() because crawl() waits on the complete field,
			// while this spider counts down crawls.
			start(SpiderMode.SPIDER, "/");
			awaitCount(crawls, 2);
			CountDownLatch connected = new CountDownLatch(1);
			// The callback counts down whatever status it is given, and the test waits up to 30 s
			// for it.
			apis.getMozApi().connect("member-1", "secret-1", status -> connected.countDown());
			assertTrue(connected.await(30, TimeUnit.SECONDS));
			apis.getMozApi().setAccessLevel(MozAccessLevel.PAID);

			// the pages crawled before Moz was connected get its figures when API data is requested
			spider.requestApiData();
			awaitCount(crawls, 1);
			assertNotNull(MozData.getMetricValue(record(site.url("/")), MozscapeMetricsItem.PAGE_AUTHORITY_EXACT));

			// re-spidering a page of the finished crawl leaves the connected API on
			spider.respiderUrl(new UrlSelectionData(List.of(record(site.url("/about.html")))));
			awaitCount(crawls, 0);
			assertTrue(apis.getMozApi().isEnabled(), "the re-spider disconnected Moz");
		} finally {
			// Inside finally, so the stub is closed and the property named by moz.property() is
			// cleared even when an assertion fails.
			moz.close();
			System.clearProperty(moz.property());
		}
	}

	@Test
	void listModeCrawlsOnlyTheListedUrls() throws Exception {
		// The configuration itself is switched to list mode, besides LIST being passed in the
		// crawl request.
		config.applyMode(SpiderMode.LIST);
		crawl(SpiderMode.LIST, "/about.html", "/old-page", "/missing.html");
		// the redirect is followed to its target, the links of the pages are not
		assertEquals(Set.of(site.url("/about.html"), site.url("/old-page"), site.url("/missing.html")), internal());
		// A listed page that answers 404 still gets its row and its status.
		assertEquals(404, record(site.url("/missing.html")).getStatusCode());
	}

	@Test
	void renderingModeFollowsTheLinksScriptsWriteAndRendersWithTheCrawlsUserAgentAndWindowSize() throws Exception {
		// The test is skipped unless the file named by the seospider.chrome.path system property
		// is executable; /usr/bin/chromium is used when that property is unset.
		assumeTrue(Files.isExecutable(Path.of(System.getProperty("seospider.chrome.path", "/usr/bin/chromium"))), "no Chromium");
		// Depth limit 1 keeps both crawls to the listed pages and the links found on them.
		config.getCrawlConfig().setLimitSearchDepth(true);
		config.getCrawlConfig().setSearchDepthLimit(1);
		crawl(SpiderMode.SPIDER, "/scripted.html", "/emulated.html");
		// Without rendering, only the two listed pages are found, since their links are written by
		// scripts.
		assertEquals(Set.of(site.url("/scripted.html"), site.url("/emulated.html")), internal());

		config.getCrawlConfig().setCrawlerMode(CrawlerMode.RENDER);
		config.getCrawlConfig().setRenderWindowSizeData(RenderWindowSize.GOOGLEBOT_MOBILE);
		// A new latch and spider for the rendering crawl, because the first latch is already at
		// zero.
		complete = new CountDownLatch(1);
		spider = SpiderManager.create(new ApiManager(config, results), results, new CrawlCompletion(complete),
				new SystemInfo(new ProjectProperties()), config);
		crawl(SpiderMode.SPIDER, "/scripted.html", "/emulated.html");
		// the emulated page's script writes the window width and user-agent it renders with into its link
		String agent = URLEncoder.encode(config.getUserAgentConfig().getUserAgent(), StandardCharsets.UTF_8).replace("+", "%20");
		assertEquals(Set.of(site.url("/scripted.html"), site.url("/about.html"), site.url("/emulated.html"),
				site.url("/about.html?width=411&agent=" + agent)), internal());
		// about.html, reached only through a link a script wrote, was fetched and parsed, not just
		// listed.
		assertEquals("About the test site", record(site.url("/about.html")).getTitle());
	}

	@Test
	void customSearchCountsTextAndRegexMatchesOnEachPage() throws Exception {
		SpiderCustomSearchConfig searches = config.getCustomSearchConfig();
		// Search 0 is a plain text search for spade. Search 1 is a regex that matches Diging,
		// digging, Digggging and so on.
		searches.addSearch();
		searches.getSearch(0).setQuery("spade");
		searches.addSearch();
		searches.getSearch(1).setQuery("[Dd]ig+ing");
		searches.getSearch(1).setDataType(SearchDataType.REGEX);
		crawl(SpiderMode.SPIDER, "/garden/index.html");
		// Matches are keyed by search index: 2 and 2 on the index page, and 0 and 0 on beds.html,
		// which is still listed with zero counts.
		assertEquals(Map.of(0, 2, 1, 2), record(site.url("/garden/index.html")).getCustomSearchMatches());
		assertEquals(Map.of(0, 0, 1, 0), record(site.url("/garden/beds.html")).getCustomSearchMatches());
		// the second search's own filter lists the page with its occurrences
		List<SeoElementFilterKey> keys = SeoElementType.getCustomSearchFilterKeys(config.getState());
		ContentRequest digging = results.getElementFilter(CustomSearchElement.typeName, keys.get(2));
		assertEquals(List.of(site.url("/garden/index.html")), digging.copyUrls().stream().map(UrlRecord::getEncodedUrl).toList());
		// The last column of that filter holds the occurrence count, 2.
		assertEquals(2, digging.getCellValue(0, digging.getColumns().size() - 1));
	}

	@Test
	void customExtractionFillsXPathAndCssValues() throws Exception {
		// Filter 0 keeps the extraction type from addDefaultFilter and is given an XPath; filter 1
		// is switched to a CSS path. Both take the inner text.
		config.getCustomExtractionConfig().addDefaultFilter();
		config.getCustomExtractionConfig().getFilter(0).setExpression("//h1");
		config.getCustomExtractionConfig().getFilter(0).setDataType(CustomExtractionInfo.DataType.INNER_TEXT);
		config.getCustomExtractionConfig().addDefaultFilter();
		config.getCustomExtractionConfig().getFilter(1).setExtractionType(CustomExtractionInfo.ExtractionType.CSSPATH);
		config.getCustomExtractionConfig().getFilter(1).setExpression("title");
		config.getCustomExtractionConfig().getFilter(1).setDataType(CustomExtractionInfo.DataType.INNER_TEXT);
		crawl(SpiderMode.SPIDER, "/garden/index.html");
		// Values are keyed by filter index, each a list: first the h1 text, then the title text.
		assertEquals(Map.of(0, List.of("Digging in"), 1, List.of("Garden")), record(site.url("/garden/index.html")).getCustomExtraction());
		assertEquals(Map.of(0, List.of("Garden club"), 1, List.of("Club")), record(site.url("/garden/club.html")).getCustomExtraction());
	}

	@Test
	void customExtractionRegexLeavesOutAGroupThatTookNoPart() throws Exception {
		config.getCustomExtractionConfig().addDefaultFilter();
		config.getCustomExtractionConfig().getFilter(0).setExtractionType(CustomExtractionInfo.ExtractionType.REGEX);
		// On the index page's h1, groups 1 and 2 match and group 3 takes no part, which gives
		// "Digging in". On the club page group 2 is the one left out, which gives "Garden club".
		config.getCustomExtractionConfig().getFilter(0).setExpression("<h1>(\\w+)( in)?( club)?</h1>");
		crawl(SpiderMode.SPIDER, "/garden/index.html");
		assertEquals(Map.of(0, List.of("Digging in")), record(site.url("/garden/index.html")).getCustomExtraction());
		assertEquals(Map.of(0, List.of("Garden club")), record(site.url("/garden/club.html")).getCustomExtraction());
	}

	@Test
	void nearDuplicateCheckingCrawlsToTheEndAndCrawlAnalysisListsTheNearPages() throws Exception {
		// Here checking is on before the crawl; the next test turns it on only afterwards and
		// expects the same three pages.
		config.getDuplicateConfig().setNearDuplicateChecking(true);
		crawl(SpiderMode.SPIDER, "/garden/index.html");
		analyse();
		assertEquals(Set.of(site.url("/garden/beds.html"), site.url("/garden/beds-copy.html"), site.url("/garden/beds-spring.html")), urls(ContentElement.typeName, ContentElement.nearDuplicatesFilter));
		// the Duplicate Details of the spring page
		assertEquals(Set.of(site.url("/garden/beds.html"), site.url("/garden/beds-copy.html")),
				new TreeSet<>(SimilarUrlsStorage.load(record(site.url("/garden/beds-spring.html"))).toList().stream().map(d -> d.getUrl2()).toList()));
	}

	@Test
	void nearDuplicateCheckingTurnedOnAfterTheCrawlHashesThePagesInCrawlAnalysis() throws Exception {
		crawl(SpiderMode.SPIDER, "/garden/index.html");
		config.getDuplicateConfig().setNearDuplicateChecking(true);
		analyse();
		assertEquals(Set.of(site.url("/garden/beds.html"), site.url("/garden/beds-copy.html"), site.url("/garden/beds-spring.html")), urls(ContentElement.typeName, ContentElement.nearDuplicatesFilter));
	}

	@Test
	void jsonLdWithItsContextInlineGivesItsTypes() throws Exception {
		config.getStructuredDataConfig().setExtractJsonLd(true);
		crawl(SpiderMode.SPIDER, "/garden/index.html");
		// Among the pages reached from the garden index, only club.html is listed as having
		// JSON-LD.
		assertEquals(Set.of(site.url("/garden/club.html")), urls(StructuredDataElement.typeName, StructuredDataElement.jsonLdUrlsFilter));
		ContentRequest all = results.getElementFilter(StructuredDataElement.typeName, StructuredDataElement.allFilter);
		int row = all.copyUrls().indexOf(record(site.url("/garden/club.html")));
		// The row is found by the club page's record and the column by its name, Type-1, not by a
		// fixed position.
		int typeColumn = all.getColumns().stream().map(c -> c.getName()).toList().indexOf("Type-1");
		assertEquals("Organization", all.getCellValue(row, typeColumn));
	}

	@Test
	void parseErrorsListsThePageWhoseJsonLdDoesNotParseAndNotAPageWithRelPrev() throws Exception {
		config.getStructuredDataConfig().setExtractJsonLd(true);
		crawl(SpiderMode.SPIDER, "/structured-data-parse-error.html");
		assertEquals(Set.of(site.url("/structured-data-parse-error.html")), urls(StructuredDataElement.typeName, StructuredDataElement.parseErrorsFilter));
	}

	@Test
	void serpLinesFillThePageTitlesAndMetaDescriptionTabs() throws Exception {
		// the lines of an uploaded SERP file go to the spider as the window hands them over past its licence check
		config.applyMode(SpiderMode.SERP);
		// No crawl is started: the spider is handed the three lines directly.
		spider.readSerpData(new SerpData(config, List.of(
				new SerpLine("https://example.test/a.html", "First title", "First description"),
				new SerpLine("https://example.test/b.html", "Second title", "Second description"),
				new SerpLine("https://example.test/c.html", "Third title", "Third description"))));

		Set<String> expected = Set.of("https://example.test/a.html", "https://example.test/b.html", "https://example.test/c.html");
		// Polls for up to 10 s (100 × 100 ms) until the Page Titles tab shows all three addresses.
		for (int i = 0; i < 100 && !urls(PageTitlesElement.typeName, PageTitlesElement.allFilter).equals(expected); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, urls(PageTitlesElement.typeName, PageTitlesElement.allFilter));
		assertEquals(expected, urls(MetaDescriptionElement.META_DESCRIPTION_NAME, MetaDescriptionElement.ALL_FILTER));
		// Each SERP line counts as one crawled url, 3 in all.
		assertEquals(3, results.getStats().getTotalUrlsCrawled());
	}

	@Test
	void crawlAnalysisListsThePagesWhoseHreflangTargetsNoHyperlinkReaches() throws Exception {
		// Crawling hreflang is what lets the French page be reached at all here.
		config.getCrawlConfig().setCrawlHreflang(true);
		crawl(SpiderMode.SPIDER, "/hreflang-en.html");
		analyse();
		// the French page is reached by the English page's hreflang alone; the English page also by a hyperlink
		assertEquals(Set.of(site.url("/hreflang-en.html")), urls(HreflangSeoElement.hreflangType, HreflangSeoElement.unlinkedHreflangFilterKey));
	}

	@Test
	void crawlAnalysisListsThePagesWhoseRelNextPrevTargetsNoHyperlinkReaches() throws Exception {
		// Crawling rel next/prev is what lets page 3 be reached at all here.
		config.getCrawlConfig().setCrawlRelNextPrev(true);
		crawl(SpiderMode.SPIDER, "/list2/page1.html");
		analyse();
		// page 3 is reached by page 2's rel next alone; page 2 also by a hyperlink from page 1
		assertEquals(Set.of(site.url("/list2/page2.html")), urls(PaginationElement.paginationType, PaginationElement.unlinkedFilter));
	}

	@Test
	void hreflangUnlinkedUrlsReportWritesTheHreflangLinksToThePagesNoHyperlinkReaches() throws Exception {
		config.getCrawlConfig().setCrawlHreflang(true);
		crawl(SpiderMode.SPIDER, "/hreflang-en.html");
		analyse();
		Path file = dir.resolve("hreflang_unlinked_urls.csv");
		// The hreflang unlinked report is written as CSV to the temporary folder, with an empty
		// listener.
		new LinksReport(new ReportTask(new ReportDefinition(ReportType.HREF_LANG_UNLINKED_URLS), results,
				new SaveLocationData(file.toFile()), new CompositeReportListener())).run();
		// the English page's hreflang link to the French page, which no hyperlink reaches
		String report = Files.readString(file);
		// A row starts with the link type, the source and the target, and the trailing comma keeps
		// a longer address from matching.
		assertTrue(report.contains("HTML Hreflang," + site.url("/hreflang-en.html") + "," + site.url("/hreflang-fr.html") + ","), report);
	}

	@Test
	void aSitemapNamedInUseTheseSitemapsFillsUrlsInSitemapAndOrphanUrls() throws Exception {
		// Configuration > Spider: crawl linked XML sitemaps, use these sitemaps (robots.txt discovery off)
		config.getCrawlConfig().setCrawlSitemaps(true);
		// Discovery through robots.txt is off, so the sitemap can only come from the address
		// listed in the setting.
		config.getCrawlConfig().setAutoDiscoverSitemaps(false);
		config.getCrawlConfig().setCrawlSpecifiedSitemaps(true);
		config.getCrawlConfig().setSitemapUrls(List.of(site.url("/sitemap.xml")));
		crawl(SpiderMode.SPIDER, "/");
		assertSitemapAnalysis();
	}

	@Test
	void aSitemapFoundThroughRobotsTxtFillsUrlsInSitemapAndOrphanUrls() throws Exception {
		// Configuration > Spider: crawl linked XML sitemaps, auto-discover them through robots.txt
		config.getCrawlConfig().setCrawlSitemaps(true);
		config.getCrawlConfig().setAutoDiscoverSitemaps(true);
		crawl(SpiderMode.SPIDER, "/");
		assertSitemapAnalysis();
	}

	@Test
	void aUrlOnlyInTheSitemapHasABlankCrawlDepthInTheInternalTabsExport() throws Exception {
		config.getCrawlConfig().setCrawlSitemaps(true);
		config.getCrawlConfig().setAutoDiscoverSitemaps(true);
		crawl(SpiderMode.SPIDER, "/");
		// Internal: All's cells as its Export writes them (a null cell is blank)
		ColumnIndexTableModel export = new ColumnIndexTableModel(
				results.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER), List.of("Address", "Crawl Depth"));
		Map<Object, String> depths = new HashMap<>();
		for (int row = 0; row < export.getRowCount(); row++) {
			depths.put(export.getCell(row, 0), Objects.toString(export.getCell(row, 1), ""));
		}
		// The home page has depth 0, while orphan.html, reached only through the sitemap, has a
		// null depth that is written as a blank.
		assertEquals("0", depths.get(site.url("/")));
		assertEquals("", depths.get(site.url("/orphan.html")));
	}

	@Test
	void crawlPathReportGoesBackUpToTheStartPageAndEnds() throws Exception {
		crawl(SpiderMode.SPIDER, "/");
		Path file = dir.resolve("crawl_path.csv");
		// Runs under a 30 s preemptive timeout, so a report that never gets back to the start page
		// fails the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new CrawlPathReport(new UrlReport(record(site.url("/about.html")), results,
				new SaveLocationData(file.toFile()), new CompositeReportListener())).run());
		// about.html is one link deep: the home page's link to it is the one row of the path
		String report = Files.readString(file);
		assertTrue(report.contains(site.url("/") + "," + site.url("/about.html") + ","), report);
	}

	/**
	 * Shared by both sitemap tests, which must give the same result whichever way the sitemap was
	 * found.
	 */
	private void assertSitemapAnalysis() throws InterruptedException {
		// orphan.html is listed in the sitemap and linked from nowhere: crawled all the same
		assertEquals(200, record(site.url("/orphan.html")).getStatusCode());
		analyse();
		assertEquals(Set.of(site.url("/"), site.url("/about.html"), site.url("/orphan.html")), urls(SitemapsElement.SITEMAPS_TYPE_NAME, SitemapsElement.URLS_IN_SITEMAP_FILTER));
		assertEquals(Set.of(site.url("/orphan.html")), urls(SitemapsElement.SITEMAPS_TYPE_NAME, SitemapsElement.ORPHAN_URL_FILTER));
	}

	private void crawl(SpiderMode mode, String... paths) throws InterruptedException {
		start(mode, paths);
		// Waits at most 60 s on the latch the complete field holds at that moment.
		assertTrue(complete.await(60, TimeUnit.SECONDS), "the crawl did not complete");
	}

	private void analyse() throws InterruptedException {
		spider.startCrawlAnalysis();
		// Polls for up to 30 s (300 × 100 ms) until progress reaches 1. It never fails by itself;
		// if analysis is unfinished, the callers' assertions fail instead.
		for (int i = 0; i < 300 && results.getCrawlResults().getSerializableResults().getCrawlAnalysisProgress() < 1; i++) {
			Thread.sleep(100);
		}
	}

	private static void awaitCount(CountDownLatch latch, long count) throws InterruptedException {
		// Polls every 100 ms for up to 60 s while the count is still above the target. The
		// equality check then also fails a latch that has gone below the target.
		for (int i = 0; i < 600 && latch.getCount() > count; i++) {
			Thread.sleep(100);
		}
		assertEquals(count, latch.getCount(), "the crawl did not complete");
	}

	/** A local server answering each path with the page the function returns (500 for null). */
	private static HttpServer server(Function<String, String> pages) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// getPath() leaves out the query, so the function sees only the path.
			String page = pages.apply(exchange.getRequestURI().getPath());
			byte[] body = (page == null ? "error" : page).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(page == null ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// A cached thread pool lets a handler that sleeps run alongside the others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private void start(SpiderMode mode, String... paths) {
		// as the crawl handlers do before a crawl: the filters follow the configuration
		results.getAllElements().forEach(SeoElement::refreshConfig);
		List<UrlListItem> urls = new java.util.ArrayList<>();
		for (String path : paths) {
			// The same address fills both fields of each list item.
			urls.add(new UrlListItem(site.url(path), site.url(path)));
		}
		spider.startCrawl(new StartCrawlRequest(mode, config, results, urls));
	}

	private Set<String> internal() {
		return urls(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER);
	}

	private Set<String> external() {
		return urls(ExternalElement.typeName, ExternalElement.allFilter);
	}

	/**
	 * The page as a crawl file of version 5 holds it: that version's record is the start of
	 * today's, which adds the flags after it, so the loader works them out from the page's links.
	 */
	private MemorySpiderUrl openedAsVersion5(MemorySpiderUrl page) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			page.writeTo(out);
		}
		// The low byte of the version long sits at 4 + 2 + 7 = 13, or at 4 + 5 + 7 = 16 after a
		// long block header, so writing 5 there turns version 7 into 5.
		byte[] record = bytes.toByteArray();
		// the record begins with its version, the long 7, after the stream header (4 bytes) and the
		// block data header (2 bytes, or 5 for a long block)
		record[record[4] == 0x7A ? 16 : 13] = 5;
		// Read back against this test's configuration and crawl storage.
		return MemorySpiderUrl.load(new ObjectInputStream(new ByteArrayInputStream(record)), config,
				results.getStorage(CrawlStorageType.CRAWL));
	}

	private MemorySpiderUrl record(String url) {
		// Searches Internal: All by encoded address; the first match is returned, cast to
		// MemorySpiderUrl.
		for (UrlRecord record : results.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER).copyUrls()) {
			if (record.getEncodedUrl().equals(url)) {
				return (MemorySpiderUrl) record;
			}
		}
		// A url that is not listed fails the calling test, and the message names it.
		throw new AssertionError(url + " not crawled");
	}

	private Set<String> urls(String tab, SeoElementFilterKey filter) {
		// A TreeSet, so failure messages list the addresses in sorted order; comparison with other
		// sets is still by content.
		Set<String> urls = new TreeSet<>();
		for (UrlRecord url : results.getElementFilter(tab, filter).copyUrls()) {
			urls.add(url.getEncodedUrl());
		}
		return urls;
	}
}
