/*
 * Runs real crawls of a local TestSite through SpiderManager, started the same way the program
 * starts one, and checks which urls end up under each tab filter of the ResultsManager. The crawl
 * helper loads the default config, applies the test's settings, starts a spider-mode crawl from
 * one url, and blocks on a latch that CrawlCompletion releases, failing after 60 seconds. Each
 * test points the global database path at its temp directory; afterwards it closes the crawl's
 * storages and restores the path.
 */
package seo.spider.results;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.columndata.HtmlHreflangColumn;
import seo.spider.columndata.HtmlHreflangUrlColumn;
import seo.spider.config.ConfigManager;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.seoelements.H1Element;
import seo.spider.seoelements.HreflangSeoElement;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.MetaDescriptionElement;
import seo.spider.seoelements.PageTitlesElement;
import seo.spider.seoelements.ResponseCodeElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.spider.SpiderControl;
import seo.spider.spider.SpiderManager;
import seo.spider.spider.StartCrawlRequest;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.CrawlCompletion;
import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * A crawl of the test site, run by the spider the way the program starts it, puts each crawled
 * url under the tabs and filters it belongs to.
 */
class CrawlTabsTest {

	@TempDir
	Path dir;

	/**
	 * Global database path from before the test, restored in release().
	 */
	private String savedDatabasePath;
	/**
	 * Set by crawl(); left null if a test fails before crawling, which is why release() checks it.
	 */
	private ResultsManager results;

	@BeforeEach
	void keepCrawlsInTheTempDir() {
		savedDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
	}

	@AfterEach
	void release() {
		if (results != null) {
			// Storages are closed before the database path is restored, while they still point at
			// the temp directory.
			results.closeStorages();
		}
		AppPaths.setDatabasePath(savedDatabasePath);
	}

	@Test
	void aCrawlOfTheTestSiteFillsTheTabsAndFilters() throws Exception {
		try (TestSite site = new TestSite()) {
			String home = site.url("/");
			crawl(home);

			String about = site.url("/about.html");
			String blocked = site.url("/private/secret.html");
			// the url robots.txt disallows stays internal, shown as blocked by the default settings
			assertEquals(Set.of(home, about, site.url("/old-page"), site.url("/missing.html"), site.url("/logo.png"), blocked),
					urls(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER));
			// Only the robots.txt-disallowed url is under the blocked filter.
			assertEquals(Set.of(blocked), urls(ResponseCodeElement.responseCodeType, ResponseCodeElement.blockedFilter));
			assertEquals(Set.of(site.url("/missing.html")),
					urls(ResponseCodeElement.responseCodeType, ResponseCodeElement.clientErrorFilter));
			assertEquals(Set.of(site.url("/old-page")),
					urls(ResponseCodeElement.responseCodeType, ResponseCodeElement.redirectionFilter));
			// both titles are under 30 characters, both descriptions under 70
			assertEquals(Set.of(home, about), urls(PageTitlesElement.typeName, PageTitlesElement.allFilter));
			assertEquals(Set.of(home, about), urls(PageTitlesElement.typeName, PageTitlesElement.belowCharactersFilter));
			// An empty set means every crawled page has a title.
			assertEquals(Set.of(), urls(PageTitlesElement.typeName, PageTitlesElement.missingTitleFilter));
			assertEquals(Set.of(home, about), urls(MetaDescriptionElement.META_DESCRIPTION_NAME, MetaDescriptionElement.BELOW_X_CHARACTERS_FILTER));
			assertEquals(Set.of(home, about), urls(H1Element.typeName, H1Element.allFilter));
			assertEquals(Set.of(), urls(H1Element.typeName, H1Element.missingFilter));
		}
	}

	@Test
	void theHreflangTabShowsEachAlternatesLanguageAndAddress() throws Exception {
		try (TestSite site = new TestSite()) {
			String page = site.url("/hreflang.html");
			crawl(page);
			// The filter for pages that carry hreflang annotations; only the one crawled page
			// should be in it.
			ContentRequest tab = results.getElementFilter(HreflangSeoElement.hreflangType, HreflangSeoElement.containsHreflangFilterKey);
			assertEquals(1, tab.size());
			assertEquals(page, tab.getUrl(0).getEncodedUrl());
			// oneBased(0) and oneBased(1) name the first and second alternate's columns: language
			// and then address, with the x-default alternate pointing at the home page.
			assertEquals(List.of("en-gb", page, "x-default", site.url("/")),
					List.of(cell(tab, HtmlHreflangColumn.oneBased(0)), cell(tab, HtmlHreflangUrlColumn.oneBased(0)),
							cell(tab, HtmlHreflangColumn.oneBased(1)), cell(tab, HtmlHreflangUrlColumn.oneBased(1))));
		}
	}

	@Test
	void aUrlRobotsTxtBlocksIsLeftOutOfTheTabsWhenTheSettingHidesIt() throws Exception {
		try (TestSite site = new TestSite()) {
			String home = site.url("/");
			// With this setting off, the robots-blocked url must be missing from the internal tab
			// while normal pages stay.
			crawl(home, config -> config.getCrawlConfig().setShowInternalBlockedByRobots(false));
			Set<String> internal = urls(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER);
			assertTrue(internal.contains(site.url("/about.html")), internal.toString());
			assertFalse(internal.contains(site.url("/private/secret.html")), internal.toString());
		}
	}

	private void crawl(String url) throws InterruptedException {
		// Crawls with the default settings, leaving the config untouched.
		crawl(url, config -> { });
	}

	private void crawl(String url, Consumer<SpiderConfig> settings) throws InterruptedException {
		SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), false);
		// Defaults are loaded before the test's settings are applied, so those settings override
		// them.
		new ConfigManager().loadDefault(config);
		settings.accept(config);
		// Kept in the field so release() can close its storages even if an assertion fails.
		results = new ResultsManager(config);
		CountDownLatch complete = new CountDownLatch(1);
		SpiderControl spider = SpiderManager.create(new ApiManager(config, results), results,
				new CrawlCompletion(complete), new SystemInfo(new ProjectProperties()), config);
		spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(url, url))));
		// await returns false on timeout, which fails the test with this message instead of
		// hanging.
		assertTrue(complete.await(60, TimeUnit.SECONDS), "the crawl did not complete");
	}

	/** The value the tab shows in its first row under the named column. */
	private static Object cell(ContentRequest tab, String column) {
		// Finds the column object by its name, then its index in the tab's column list, then reads
		// row 0. If the name is not in the map, indexOf receives null and gives -1.
		return tab.getCellValue(0, tab.getColumns().indexOf(tab.getColumnMap().get(column)));
	}

	private Set<String> urls(String tab, SeoElementFilterKey filter) {
		// Results are compared with Set.equals, so the TreeSet's order has no effect on the
		// checks; it only makes failure output sorted.
		Set<String> urls = new TreeSet<>();
		for (UrlRecord url : results.getElementFilter(tab, filter).copyUrls()) {
			urls.add(url.getEncodedUrl());
		}
		return urls;
	}
}
