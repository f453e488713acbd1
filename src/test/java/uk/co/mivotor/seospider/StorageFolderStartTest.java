package uk.co.mivotor.seospider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderStorageConfig;
import seo.spider.eula.PreferenceEulaDataAccess;
import seo.spider.util.BuildInfo;

/**
 * The start-up in database storage mode with a database folder chosen in the storage settings,
 * through the program's own start (SeoSpider.main, headless, in a child JVM with a temporary
 * home): the crawl's database goes to the chosen folder, and a crawl folder that a killed run left
 * there is removed.
 */
class StorageFolderStartTest {

	@Test
	@Timeout(value = 3, unit = TimeUnit.MINUTES)
	void chosenFolderHoldsTheDatabaseAndClosedProjectsAreRemoved(@TempDir Path home) throws Exception {
		Path appDir = Files.createDirectories(home.resolve("." + BuildInfo.getAppName().replace(" ", "")));
		PreferenceStore preferences = new PreferenceStore(appDir.toString());
		new PreferenceEulaDataAccess(preferences).userAcceptedCurrentVersion();
		SpiderStorageConfig storage = new SpiderStorageConfig(preferences);
		storage.setMode(CrawlerStorageMode.DB);
		Path chosen = home.resolve("chosen");
		storage.setDatabaseDir(chosen.toString());
		Path closed = Files.createDirectories(chosen.resolve("ProjectInstanceData").resolve("closed"));

		try (TestSite site = new TestSite()) {
			File log = home.resolve("run.log").toFile();
			Process process = new ProcessBuilder(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-Duser.home=" + home, "-Djava.awt.headless=true", "-Dderby.stream.error.file=" + home.resolve("derby.log"),
					"-cp", System.getProperty("java.class.path"), "uk.co.mivotor.seospider.SeoSpider",
					"--headless", "--crawl", site.url("/"), "--output-folder", home.toString()))
					.redirectErrorStream(true).redirectOutput(log).start();
			assertTrue(process.waitFor(150, TimeUnit.SECONDS), "timed out");
			String output = Files.readString(log.toPath(), StandardCharsets.UTF_8);
			assertEquals(0, process.exitValue(), output);
		}
		assertFalse(Files.exists(appDir.resolve("ProjectInstanceData")), "the database was made in the home folder");
		assertFalse(Files.exists(closed), "the closed project is left");
	}
}
