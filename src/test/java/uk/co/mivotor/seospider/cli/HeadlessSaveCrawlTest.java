package uk.co.mivotor.seospider.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderStorageConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.SpiderContext;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.boostrap.BootStrapResponse;
import uk.co.mivotor.utils.licencing.Licence;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * --save-crawl past the licence check: the launcher's jobs run as start() runs them once the
 * licence has let the option through, with the context the headless start-up fills (no licence
 * here, so nothing is let through the check itself). The crawl file must be written and the run
 * released, in memory and in database storage mode.
 */
class HeadlessSaveCrawlTest {

	@Test
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void crawlIsSavedAndTheRunGoesOn(@TempDir Path dir) throws Exception {
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		String previousDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.resolve("data").toString());
		try (TestSite site = new TestSite()) {
			for (CrawlerStorageMode mode : CrawlerStorageMode.values()) {
				Path out = Files.createDirectories(dir.resolve(mode.name()));
				PreferenceStore preferences = new PreferenceStore(Files.createDirectories(dir.resolve("settings" + mode)).toString());
				new SpiderStorageConfig(preferences).setMode(mode);
				SpiderContext context = new SpiderContext(CliArguments.parseAndLog(new String[] {"--headless", "--crawl", site.url("/"),
						"--save-crawl", "--output-folder", out.toString()}), new BootStrapResponse(new SystemInfo(new ProjectProperties()), null, null, null),
						Licence.none(), preferences);
				context.setCrawlConfig(new SpiderConfig(preferences, false));
				context.setResults(new ResultsManager(context.getCrawlConfig()));
				context.setApiService(new ApiManager(context.getCrawlConfig(), context.getResults()));
				Constructor<SpiderLauncher> create = SpiderLauncher.class.getDeclaredConstructor(SpiderContext.class);
				create.setAccessible(true);
				SpiderLauncher launcher = create.newInstance(context);
				Method processExports = SpiderLauncher.class.getDeclaredMethod("processExports");
				processExports.setAccessible(true);
				try {
					// crawls, then saves, each waiting for the launcher to be released
					processExports.invoke(launcher);
					assertTrue(Files.size(out.resolve("crawl.seospider")) > 0, mode.name());
				} finally {
					launcher.getSpiderControl().stop();
					context.getResults().closeStorages();
				}
			}
		} finally {
			AppPaths.setDatabasePath(previousDatabasePath);
		}
	}
}
