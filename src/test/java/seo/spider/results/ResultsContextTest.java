package seo.spider.results;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * A crawled page added to the results of a crawl is found again by its address, whichever storage
 * mode keeps the crawl.
 */
class ResultsContextTest {

	@TempDir
	Path dir;

	private String savedDatabasePath;
	private ResultsContext context;

	@BeforeEach
	void keepCrawlsInTheTempDir() {
		savedDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
	}

	@AfterEach
	void release() {
		if (context != null) {
			context.release();
		}
		AppPaths.setDatabasePath(savedDatabasePath);
	}

	@ParameterizedTest
	@EnumSource(CrawlerStorageMode.class)
	void anAddedPageIsFoundAgainByItsAddress(CrawlerStorageMode mode) {
		SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), true);
		config.getSystemConfig().getStorageConfig().setMode(mode);
		context = ResultsContext.create(config);

		String address = "http://127.0.0.1/about.html";
		UrlRecord page = context.getStorage().getUrlStorage().findPage(new MemorySpiderUrl(address, context));
		context.addResult(page);

		assertSame(page, context.getResult(address));
		assertNull(context.getResult("http://127.0.0.1/never-crawled.html"));
	}
}
