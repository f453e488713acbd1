package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.ConfigManager;
import seo.spider.config.CrawlerMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.RenderWindowSize;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.CrawlCompletion;
import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * A crawl in the JavaScript rendering mode renders its pages with the crawl's user-agent and render
 * window size: the test page's script writes both into the address of its link.
 */
class RenderingEmulationTest {

	@TempDir
	Path dir;

	@Test
	void renderedPagesCarryTheCrawlsUserAgentAndWindowSize() throws Exception {
		assumeTrue(Files.isExecutable(Path.of(System.getProperty("seospider.chrome.path", "/usr/bin/chromium"))), "no Chromium");
		String savedDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
		SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), false);
		new ConfigManager().loadDefault(config);
		ResultsManager results = new ResultsManager(config);
		try (TestSite site = new TestSite()) {
			config.getCrawlConfig().setCrawlerMode(CrawlerMode.RENDER);
			config.getCrawlConfig().setRenderWindowSizeData(RenderWindowSize.GOOGLEBOT_MOBILE);
			config.getCrawlConfig().setLimitSearchDepth(true);
			config.getCrawlConfig().setSearchDepthLimit(1);
			CountDownLatch complete = new CountDownLatch(1);
			SpiderControl spider = SpiderManager.create(new ApiManager(config, results), results, new CrawlCompletion(complete),
					new SystemInfo(new ProjectProperties()), config);
			String start = site.url("/emulated.html");
			spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results, List.of(new UrlListItem(start, start))));
			assertTrue(complete.await(60, TimeUnit.SECONDS), "the crawl did not complete");

			Set<String> internal = results.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER).copyUrls()
					.stream().map(UrlRecord::getEncodedUrl).collect(Collectors.toSet());
			String agent = URLEncoder.encode(config.getUserAgentConfig().getUserAgent(), StandardCharsets.UTF_8).replace("+", "%20");
			assertEquals(Set.of(start, site.url("/about.html?width=411&agent=" + agent)), internal);
		} finally {
			results.closeStorages();
			AppPaths.setDatabasePath(savedDatabasePath);
		}
	}
}
