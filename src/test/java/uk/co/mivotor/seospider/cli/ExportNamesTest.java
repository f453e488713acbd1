/*
 * Runs SeoSpider.main in a child JVM with --bulk-export and --save-report names against the test
 * site. It counts the files each run writes, and checks that an existing report file is kept when
 * --overwrite is not given. One temporary home serves every test, with the licence agreement
 * accepted in its preference folder, and one site is served for all of them; each test gets its
 * own output folder. The run helper starts the child with the home as its working directory and
 * user.home, and sends the child's error stream to a file in the home. It returns the finished
 * process, and stderr reads that file back.
 */
package uk.co.mivotor.seospider.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PreferenceStore;
import seo.spider.eula.PreferenceEulaDataAccess;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.TestSite;

/**
 * --bulk-export and --save-report by name through SeoSpider.main in a child JVM, against the test
 * site: the names the path resolvers give, one file for each export, and the overwrite check on the
 * file an export writes.
 */
class ExportNamesTest {

	@TempDir
	static Path home;

	private static TestSite site;

	@BeforeAll
	static void acceptEulaAndServeTheSite() throws IOException {
		Path appDir = Files.createDirectories(home.resolve("." + BuildInfo.getAppName().replace(" ", "")));
		new PreferenceEulaDataAccess(new PreferenceStore(appDir.toString())).userAcceptedCurrentVersion();
		site = new TestSite();
	}

	@AfterAll
	static void stopTheSite() {
		site.close();
	}

	private static Process run(Path out, String... exports) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home.resolve("prefs"), "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), "uk.co.mivotor.seospider.SeoSpider",
				"--headless", "--crawl", site.url("/"), "--output-folder", out.toString()));
		// The export options are appended after the fixed crawl arguments.
		command.addAll(List.of(exports));
		Process process = new ProcessBuilder(command).directory(home.toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(home.resolve("stderr.txt").toFile()).start();
		// If the child is still running after three minutes, the test fails and the message names
		// the export arguments.
		assertTrue(process.waitFor(3, TimeUnit.MINUTES), String.join(" ", exports));
		return process;
	}

	private static String stderr() throws IOException {
		return Files.readString(home.resolve("stderr.txt"));
	}

	private static List<String> written(Path out) throws IOException {
		try (Stream<Path> files = Files.list(out)) {
			// File names are sorted so a failure message lists them in a stable order.
			return files.map(p -> p.getFileName().toString()).sorted().toList();
		}
	}

	@Test
	void namesOfTheResolversAreExported(@TempDir Path out) throws Exception {
		assertEquals(0, run(out, "--bulk-export", "Custom:All Inlinks,All Cookies",
				"--save-report", "Redirect & Canonical Chains,Hreflang:Missing Confirmation Links").exitValue(), stderr());
		// Two bulk exports plus two reports give four files, one for each name.
		assertEquals(4, written(out).size(), written(out).toString());
	}

	@Test
	void theSummaryReportsWriteAFileEach(@TempDir Path out) throws Exception {
		assertEquals(0, run(out, "--save-report", "HTTP Headers:HTTP Headers Summary,Cookies:Cookies Summary").exitValue(), stderr());
		// Each summary report named here writes one file.
		assertEquals(2, written(out).size(), written(out).toString());
	}

	@Test
	void theFileAnExportWritesIsNotReplacedWithoutOverwrite(@TempDir Path out) throws Exception {
		Files.writeString(out.resolve("redirects.csv"), "kept");
		// A non-zero exit, stderr naming the file, and the content still reading "kept" together
		// show the export stopped before writing.
		assertNotEquals(0, run(out, "--save-report", "Redirects:All Redirects").exitValue());
		assertTrue(stderr().contains("redirects.csv exists in output directory"), stderr());
		assertEquals("kept", Files.readString(out.resolve("redirects.csv")));
	}
}
