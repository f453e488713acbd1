package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.ConfigManager;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.io.SerpLine;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.MetaDescriptionElement;
import seo.spider.seoelements.PageTitlesElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.CrawlCompletion;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * SERP mode past the window's licence check: the lines of an uploaded SERP file go to the spider as
 * the window hands them over (SpiderControl.readSerpData, with the spider and results the program
 * creates), and fill the Page Titles and Meta Description tabs.
 */
class SerpModeTest {

	@TempDir
	Path dir;

	private final String savedDatabasePath = AppPaths.getDatabasePath();
	private ResultsManager results;

	@AfterEach
	void release() {
		results.closeStorages();
		AppPaths.setDatabasePath(savedDatabasePath);
	}

	@Test
	void serpLinesFillThePageTitlesAndMetaDescriptionTabs() throws Exception {
		AppPaths.setDatabasePath(dir.toString());
		SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), false);
		new ConfigManager().loadDefault(config);
		config.applyMode(SpiderMode.SERP);
		results = new ResultsManager(config);
		SpiderControl spider = SpiderManager.create(new ApiManager(config, results), results, new CrawlCompletion(new CountDownLatch(1)),
				new SystemInfo(new ProjectProperties()), config);
		spider.readSerpData(new SerpData(config, List.of(
				new SerpLine("https://example.test/a.html", "First title", "First description"),
				new SerpLine("https://example.test/b.html", "Second title", "Second description"),
				new SerpLine("https://example.test/c.html", "Third title", "Third description"))));

		Set<String> expected = Set.of("https://example.test/a.html", "https://example.test/b.html", "https://example.test/c.html");
		for (int i = 0; i < 100 && !urls(PageTitlesElement.typeName, PageTitlesElement.allFilter).equals(expected); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, urls(PageTitlesElement.typeName, PageTitlesElement.allFilter));
		assertEquals(expected, urls(MetaDescriptionElement.META_DESCRIPTION_NAME, MetaDescriptionElement.ALL_FILTER));
		assertEquals(3, results.getProcessor().getTotalUrlsCrawled());
	}

	private Set<String> urls(String tab, SeoElementFilterKey filter) {
		Set<String> urls = new TreeSet<>();
		for (UrlRecord url : results.getElementFilter(tab, filter).copyUrls()) {
			urls.add(url.getEncodedUrl());
		}
		return urls;
	}
}
