package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.ConfigManager;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.config.custom.search.SearchDataType;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.extraction.CustomExtractionInfo;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.CustomSearchElement;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.SeoElementType;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.CrawlCompletion;
import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * The crawl settings behind the licence check, set on the configuration as the Configuration
 * dialogs set them and crawled by the spider as the program creates it (no licence: the crawl
 * starts past the check): custom search, custom extraction, near duplicates and JSON-LD, on the
 * test site's garden pages.
 */
class CrawlExtractionSettingsTest {

	@TempDir
	Path dir;

	private String savedDatabasePath;
	private SpiderConfig config;
	private ResultsManager results;
	private SpiderControl spider;
	private CountDownLatch complete;
	private TestSite site;

	@BeforeEach
	void createSpider() throws Exception {
		savedDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
		site = new TestSite();
		config = new SpiderConfig(new PreferenceStore(dir.toString()), false);
		new ConfigManager().loadDefault(config);
		results = new ResultsManager(config);
		complete = new CountDownLatch(1);
		spider = SpiderManager.create(new ApiManager(config, results), results, new CrawlCompletion(complete),
				new SystemInfo(new ProjectProperties()), config);
	}

	@AfterEach
	void release() {
		site.close();
		results.closeStorages();
		AppPaths.setDatabasePath(savedDatabasePath);
	}

	@Test
	void customSearchCountsTextAndRegexMatchesOnEachPage() throws Exception {
		SpiderCustomSearchConfig searches = config.getCustomSearchConfig();
		searches.addSearch();
		searches.getSearch(0).setQuery("spade");
		searches.addSearch();
		searches.getSearch(1).setQuery("[Dd]ig+ing");
		searches.getSearch(1).setDataType(SearchDataType.REGEX);
		crawl();
		assertEquals(Map.of(0, 2, 1, 2), record("/garden/index.html").getHeadingCounts());
		assertEquals(Map.of(0, 0, 1, 0), record("/garden/beds.html").getHeadingCounts());
		// the second search's own filter lists the page with its occurrences
		List<SeoElementFilterKey> keys = SeoElementType.getCustomSearchFilterKeys(config.getState());
		ContentRequest digging = results.getElementFilter(CustomSearchElement.typeName, keys.get(2));
		assertEquals(List.of(site.url("/garden/index.html")), digging.copyUrls().stream().map(UrlRecord::getEncodedUrl).toList());
		assertEquals(2, digging.getCellValue(0, digging.getColumns().size() - 1));
	}

	@Test
	void customExtractionFillsXPathAndCssValues() throws Exception {
		config.getCustomExtractionConfig().addDefaultFilter();
		config.getCustomExtractionConfig().getFilter(0).setExpression("//h1");
		config.getCustomExtractionConfig().getFilter(0).setDataType(CustomExtractionInfo.DataType.INNER_TEXT);
		config.getCustomExtractionConfig().addDefaultFilter();
		config.getCustomExtractionConfig().getFilter(1).setExtractionType(CustomExtractionInfo.ExtractionType.CSSPATH);
		config.getCustomExtractionConfig().getFilter(1).setExpression("title");
		config.getCustomExtractionConfig().getFilter(1).setDataType(CustomExtractionInfo.DataType.INNER_TEXT);
		crawl();
		assertEquals(Map.of(0, List.of("Digging in"), 1, List.of("Garden")), record("/garden/index.html").getHeadingsByLevel());
		assertEquals(Map.of(0, List.of("Garden club"), 1, List.of("Club")), record("/garden/club.html").getHeadingsByLevel());
	}

	@Test
	void nearDuplicateCheckingCrawlsToTheEndAndCrawlAnalysisListsTheNearPages() throws Exception {
		config.getDuplicateConfig().setNearDuplicateChecking(true);
		crawl();
		spider.startCrawlAnalysis();
		Set<String> near = Set.of(site.url("/garden/beds.html"), site.url("/garden/beds-copy.html"), site.url("/garden/beds-spring.html"));
		for (int i = 0; i < 300 && !urls(ContentElement.typeName, ContentElement.nearDuplicatesFilter).equals(near); i++) {
			Thread.sleep(100);
		}
		assertEquals(near, urls(ContentElement.typeName, ContentElement.nearDuplicatesFilter));
		// the Duplicate Details of the spring page
		assertEquals(Set.of(site.url("/garden/beds.html"), site.url("/garden/beds-copy.html")),
				new TreeSet<>(SimilarUrlsStorage.load(record("/garden/beds-spring.html")).toList().stream().map(d -> d.getUrl2()).toList()));
	}

	@Test
	void jsonLdWithItsContextInlineGivesItsTypes() throws Exception {
		config.getStructuredDataConfig().setExtractJsonLd(true);
		crawl();
		assertEquals(Set.of(site.url("/garden/club.html")), urls(StructuredDataElement.typeName, StructuredDataElement.jsonLdUrlsFilter));
		ContentRequest all = results.getElementFilter(StructuredDataElement.typeName, StructuredDataElement.allFilter);
		int row = all.copyUrls().indexOf(record("/garden/club.html"));
		int typeColumn = all.getColumns().stream().map(c -> c.getName()).toList().indexOf("Type-1");
		assertEquals("Organization", all.getCellValue(row, typeColumn));
	}

	private void crawl() throws InterruptedException {
		// as the crawl handlers do before a crawl: the filters follow the configuration
		results.getAllElements().forEach(SeoElement::refreshConfig);
		String start = site.url("/garden/index.html");
		spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(start, start))));
		assertTrue(complete.await(60, TimeUnit.SECONDS), "the crawl did not complete");
	}

	private UrlRecord record(String path) {
		for (UrlRecord record : results.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER).copyUrls()) {
			if (record.getEncodedUrl().equals(site.url(path))) {
				return record;
			}
		}
		throw new AssertionError(path + " not crawled");
	}

	private Set<String> urls(String tab, SeoElementFilterKey filter) {
		Set<String> urls = new TreeSet<>();
		for (UrlRecord url : results.getElementFilter(tab, filter).copyUrls()) {
			urls.add(url.getEncodedUrl());
		}
		return urls;
	}
}
