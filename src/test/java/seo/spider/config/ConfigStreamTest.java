/*
 * Round-trips config objects through Java serialization in memory and checks the parts whose
 * reading does more than restore fields. Crawl settings must come back unchanged, except the
 * thread count, which is clamped to its limit. Exclude patterns must match again after loading,
 * with blank and invalid lines skipped.
 */
package seo.spider.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Config files are Java object streams of the config state (ConfigManager.writeState/readState);
 * these are the parts whose reading applies rules of its own.
 */
class ConfigStreamTest {

	/**
	 * Writes the object to a byte array and reads a new copy from it; the cast is unchecked
	 * because readObject returns Object. The output stream is closed first so all bytes are
	 * flushed before reading.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T saveAndLoad(T config) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(config);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return (T) in.readObject();
		}
	}

	@Test
	void crawlSettingsComeBackAndThreadsStayInBounds() throws Exception {
		SpiderCrawlConfig crawl = new SpiderCrawlConfig(true);
		crawl.setRobotsTxtMode(RobotsTxtMode.IGNORE);
		crawl.setLimitSearchDepth(true);
		crawl.setSearchDepthLimit(4);
		crawl.setSitemapUrls(Arrays.asList("http://127.0.0.1/sitemap.xml"));
		// 500 is above the limit, so after loading it reads back as 200.
		crawl.setMaxThreads(500);

		SpiderCrawlConfig loaded = saveAndLoad(crawl);

		assertEquals(RobotsTxtMode.IGNORE, loaded.getRobotsTxtMode());
		assertTrue(loaded.getLimitSearchDepth());
		assertEquals(4, loaded.getSearchDepthLimit());
		assertEquals(Arrays.asList("http://127.0.0.1/sitemap.xml"), loaded.getSitemapUrls());
		// a stored thread count above the limit is read back as the limit
		assertEquals(200, loaded.getMaxThreads());
	}

	@Test
	void excludePatternsWorkAgainAfterLoading() throws Exception {
		SpiderConfigExcludeManager excludes = new SpiderConfigExcludeManager();
		// The lines are a query pattern, a whitespace-only line, an invalid regex "[unclosed" and
		// a pattern with trailing spaces; only the two valid patterns are expected to match after
		// loading.
		excludes.setRawExcludeListString(".*\\?sort=.*\n  \n[unclosed\n.*/private/.*  ");

		SpiderConfigExcludeManager loaded = saveAndLoad(excludes);

		assertTrue(loaded.isExcluded("http://127.0.0.1/shop?sort=price"));
		// The matching pattern comes back without its trailing spaces.
		assertEquals(".*/private/.*", loaded.findMatchingPattern("http://127.0.0.1/private/a.html"));
		assertFalse(loaded.isExcluded("http://127.0.0.1/about.html"));
	}
}
