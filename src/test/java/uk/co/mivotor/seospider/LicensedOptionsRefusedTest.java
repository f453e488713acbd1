package uk.co.mivotor.seospider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PreferenceStore;
import seo.spider.eula.PreferenceEulaDataAccess;
import seo.spider.util.BuildInfo;

/**
 * Saving the crawl and loading a crawl configuration from the command line need a licence: the
 * program's start, in a child JVM (main ends its JVM) with the licence agreement accepted and no
 * licence, refuses them with its message and a non-zero exit, and writes nothing.
 */
class LicensedOptionsRefusedTest
{
	@TempDir
	Path home;

	@Test
	void saveCrawlAndConfigFileAreRefusedWithoutALicence() throws Exception
	{
		Path appDir = Files.createDirectories(home.resolve("." + BuildInfo.getAppName().replace(" ", "")));
		new PreferenceEulaDataAccess(new PreferenceStore(appDir.toString())).userAcceptedCurrentVersion();
		Path out = Files.createDirectories(home.resolve("out"));
		Path config = Files.writeString(home.resolve("crawl.seospiderconfig"), "");
		String[][] cases = {{"--save-crawl"}, {"--config", config.toString()}};
		for (String[] option : cases)
		{
			List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home.resolve("prefs"), "-Djava.awt.headless=true",
					"-cp", System.getProperty("java.class.path"), SeoSpider.class.getName(),
					"--headless", "--crawl", "http://127.0.0.1:9/", "--output-folder", out.toString()));
			command.addAll(List.of(option));
			File stderr = home.resolve("stderr.txt").toFile();
			Process process = new ProcessBuilder(command).directory(home.toFile())
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(stderr).start();
			assertTrue(process.waitFor(2, TimeUnit.MINUTES), option[0]);
			String message = Files.readString(stderr.toPath(), StandardCharsets.UTF_8);
			assertNotEquals(0, process.exitValue(), option[0]);
			assertTrue(message.contains("This option needs a licence."), option[0] + ": " + message);
			assertFalse(Files.exists(out.resolve("crawl.seospider")), option[0]);
		}
	}
}
