package seo.spider.results;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.DbStorageStrategy;

/**
 * A crawled page added to the results of a crawl is found again by its address, whichever storage
 * mode keeps the crawl; the links of an address (what the Inlinks tab, image details and link score
 * read) are the links of the crawled pages that point at it, and go when the linking page is removed.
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

	@Test
	void aPageReadBackFromTheDatabaseHasNoCanonicalItNeverHad() {
		SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), true);
		config.getSystemConfig().getStorageConfig().setMode(CrawlerStorageMode.DB);
		context = ResultsContext.create(config);

		String address = "http://127.0.0.1/about.html";
		context.getStorage().getUrlStorage().findPage(new MemorySpiderUrl(address, context));
		// the page cache lets the page go (as it does under memory pressure): it is read back from its row
		((DbStorageStrategy) context.getStorage()).getSpiderData().getPageCache().invalidateAll();

		assertEquals(List.of(), context.getStorage().getUrlStorage().findPageByUrl(address).getCanonicalLinks());
	}

	@Test
	void anAddressHoldsTheLinksPointingAtItUntilTheLinkingPageGoes() {
		SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), true);
		config.getSystemConfig().getStorageConfig().setMode(CrawlerStorageMode.MEMORY);
		context = ResultsContext.create(config);

		String home = "http://127.0.0.1/";
		String about = "http://127.0.0.1/about.html";
		MemorySpiderUrl homePage = new MemorySpiderUrl(home, context);
		homePage.addInternalLink(new EncodedUrl(about, LinkPathType.ROOT_RELATIVE), "About");
		context.addResult(homePage);

		List<String> sources = context.getOutboundStorage().get(about).getLinks().stream()
				.map(link -> FatLink.from(link).getSourceUrl()).collect(Collectors.toList());
		assertEquals(List.of(home), sources);
		assertTrue(context.getOutboundStorage().get(home).getLinks().isEmpty());

		context.removeResult(homePage);
		assertTrue(context.getOutboundStorage().get(about).getLinks().isEmpty());
	}
}
