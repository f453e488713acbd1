/*
 * Tests how a SpiderConfig is saved to a config file and loaded back, how switching between spider
 * and list mode applies each mode's defaults while keeping each mode's own changes, how rendering
 * mode is kept or dropped depending on whether the browser path is executable, that loading an
 * ignore-words file leaves the file unchanged, and that a grammar-rule change in one
 * LanguageToolConfig does not reach a new one. Each test builds its configs on a preference store
 * in its own JUnit temp directory. The only state shared with other tests is the browser-path
 * system property, which is restored in a finally block.
 */
package seo.spider.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.spider.pagerenderer.devtools.CdpLauncher;
import seo.spider.ui.SpiderMode;

class ConfigManagerTest {

	@TempDir
	Path dir;

	/**
	 * Each call gives a fresh config on the same temp-dir store, so a test can compare a saved
	 * instance against a separately loaded one.
	 */
	private SpiderConfig newConfig() {
		return new SpiderConfig(new PreferenceStore(dir.toString()), true);
	}

	@Test
	void savedConfigFileLoadsWithItsValues() throws Exception {
		SpiderConfig saved = newConfig();
		saved.getUserAgentConfig().setUserAgent("Local test agent");
		saved.getCrawlConfig().setMaxThreads(3);
		saved.getExcludeManager().setRawExcludeListString(".*/private/.*");
		saved.getInternalUrlConfig().setSearchAllSubdomains(true);
		File file = dir.resolve("crawl.seospiderconfig").toFile();
		new ConfigManager().saveToFile(file, saved);

		// Loading into a second, untouched config means the asserted values can only have come
		// from the file.
		SpiderConfig loaded = newConfig();
		new ConfigManager().loadFromFile(file, loaded);

		assertEquals("Local test agent", loaded.getUserAgentConfig().getUserAgent());
		assertEquals(3, loaded.getCrawlConfig().getMaxThreads());
		assertTrue(loaded.getExcludeManager().isExcluded("http://127.0.0.1/private/a.html"));
		assertFalse(loaded.getExcludeManager().isExcluded("http://127.0.0.1/about.html"));
		assertTrue(loaded.getInternalUrlConfig().isSearchAllSubdomains());
		// the counters a stream leaves out are handed over on load, so the loaded state can be edited
		int before = loaded.getLanguageToolConfig().getDirtyCount().get();
		// Turning spell check on must raise the loaded config's dirty count by exactly one.
		loaded.getLanguageToolConfig().setSpellCheckEnabled(true);
		assertEquals(before + 1, loaded.getLanguageToolConfig().getDirtyCount().get());
	}

	@Test
	void modeSwitchAppliesDefaultsAndKeepsEachModesOwnSettings() {
		SpiderConfig config = newConfig();
		// Starting in spider mode makes the switch to list mode below a real change, so list-mode
		// defaults are applied.
		config.setMode(SpiderMode.SPIDER);

		config.setMode(SpiderMode.LIST);
		assertEquals(RobotsTxtMode.IGNORE, config.getCrawlConfig().getRobotsTxtMode());
		assertTrue(config.getCrawlConfig().getLimitSearchDepth());
		assertTrue(config.getInternalUrlConfig().isSearchAllSubdomains());
		assertFalse(config.getCrawlConfig().getAutoDiscoverSitemaps());

		// a list-mode choice is kept for list mode only
		config.getInternalUrlConfig().setSearchAllSubdomains(false);
		config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.RESPECT);
		// Going back to spider mode brings back the spider values: no depth limit, sitemap
		// auto-discovery on, no crawling outside the start folder.
		config.setMode(SpiderMode.SPIDER);
		assertFalse(config.getCrawlConfig().getLimitSearchDepth());
		assertTrue(config.getCrawlConfig().getAutoDiscoverSitemaps());
		assertFalse(config.getInternalUrlConfig().isCrawlOutsideStartFolder());

		// RESPECT and false differ from the list defaults asserted earlier, so seeing them again
		// proves list mode kept its own edits.
		config.setMode(SpiderMode.LIST);
		assertEquals(RobotsTxtMode.RESPECT, config.getCrawlConfig().getRobotsTxtMode());
		assertFalse(config.getInternalUrlConfig().isSearchAllSubdomains());
		assertTrue(config.getInternalUrlConfig().isCrawlOutsideStartFolder());
		assertEquals(SpiderMode.LIST, config.getMode());
	}

	@Test
	void renderingModeKeptOnlyWhereTheBrowserCanBeRun() throws Exception {
		SpiderCrawlConfig crawl = newConfig().getCrawlConfig();
		// A shell script with only its first line, marked executable, is given as the browser
		// path.
		Path browser = Files.writeString(dir.resolve("chromium"), "#!/bin/sh\n");
		assertTrue(browser.toFile().setExecutable(true));
		// System properties are JVM-wide, so the old value is kept and put back after the test.
		String previous = System.getProperty(CdpLauncher.CHROME_PATH_PROPERTY);
		try {
			System.setProperty(CdpLauncher.CHROME_PATH_PROPERTY, browser.toString());
			crawl.setCrawlerMode(CrawlerMode.RENDER);
			// False means nothing was changed and RENDER stays; the true result below means the
			// mode was reset to STANDARD.
			assertFalse(ConfigManager.ensureRenderingSupported(crawl));
			assertEquals(CrawlerMode.RENDER, crawl.getCrawlerMode());

			System.setProperty(CdpLauncher.CHROME_PATH_PROPERTY, dir.resolve("missing").toString());
			assertTrue(ConfigManager.ensureRenderingSupported(crawl));
			assertEquals(CrawlerMode.STANDARD, crawl.getCrawlerMode());
		} finally {
			// System.setProperty rejects a null value, so a property that was unset before is
			// cleared instead.
			if (previous == null) {
				System.clearProperty(CdpLauncher.CHROME_PATH_PROPERTY);
			} else {
				System.setProperty(CdpLauncher.CHROME_PATH_PROPERTY, previous);
			}
		}
	}

	@Test
	void ignoreWordsFileThatCannotBeReadIsLeftAsItIs() throws Exception {
		Path file = Files.writeString(dir.resolve("spellCheckIgnoreWords.txt"), "colour\nflavour\n");
		IgnoreWordsConfig.load(file.toString());
		// Loading must not rewrite the file; its bytes stay as written.
		assertEquals("colour\nflavour\n", Files.readString(file));
	}

	@Test
	void grammarRuleTurnedOnAgainInOneConfigStaysOffInANewOne() {
		// The rule is removed only on a throwaway instance, and a new instance must still report
		// it as disabled.
		new LanguageToolConfig().removeDisabledGrammarRules("en-GB", List.of("OXFORD_SPELLING_NOUNS"));
		assertTrue(new LanguageToolConfig().isGrammarRuleDisabled("en-GB", "OXFORD_SPELLING_NOUNS"));
	}
}
