/*
 * Runs SeoSpider.main in a child JVM against the test site's garden pages. The exact-duplicate and
 * near-duplicate bulk exports must each write their own CSV. Before launch, the licence agreement
 * is marked accepted in a preference store under a temporary home. The child gets that home, and a
 * preferences root inside it, through system properties. The child's output is thrown away, so
 * only its exit code and the written reports are checked.
 */
package uk.co.mivotor.seospider.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PreferenceStore;
import seo.spider.eula.PreferenceEulaDataAccess;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.TestSite;

/**
 * The Content menu's duplicate exports through the program's own start, SeoSpider.main, in a child
 * JVM (as HeadlessJobsTest runs it), on the test site's garden pages, two of which have the same
 * body.
 */
class DuplicateExportsTest {

	@Test
	void exactAndNearDuplicatesEachWriteTheirOwnReport(@TempDir Path home, @TempDir Path out) throws Exception {
		// The preference folder is a dot followed by the app name with spaces removed, placed
		// under the temporary home that the child receives as user.home.
		Path appDir = Files.createDirectories(home.resolve("." + BuildInfo.getAppName().replace(" ", "")));
		new PreferenceEulaDataAccess(new PreferenceStore(appDir.toString())).userAcceptedCurrentVersion();
		try (TestSite site = new TestSite()) {
			// The child reuses this JVM's own java binary and class path, and runs headless so
			// nothing tries to open a window.
			Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home.resolve("prefs"), "-Djava.awt.headless=true",
					"-cp", System.getProperty("java.class.path"), "uk.co.mivotor.seospider.SeoSpider",
					"--headless", "--crawl", site.url("/garden/index.html"), "--output-folder", out.toString(),
					"--bulk-export", "Content:Exact Duplicates,Content:Near Duplicates")
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// The wait is bounded at three minutes, so a stuck child fails the test rather than
			// hanging it.
			assertTrue(process.waitFor(3, TimeUnit.MINUTES), "timed out");
			assertEquals(0, process.exitValue());
			List<String> exact = Files.readAllLines(out.resolve("exact_duplicates_report.csv"), StandardCharsets.UTF_8);
			// The header row has to name the duplicate-address column.
			assertTrue(exact.get(0).contains("Exact Duplicate Address"), exact.get(0));
			// the two pages with the same body, each listed against the other
			assertEquals(List.of(site.url("/garden/beds-copy.html") + "," + site.url("/garden/beds.html"),
					site.url("/garden/beds.html") + "," + site.url("/garden/beds-copy.html")),
					exact.stream().skip(1).map(line -> line.substring(0, line.indexOf(",100,"))).sorted().toList());
			String near = Files.readAllLines(out.resolve("near_duplicates_report.csv"), StandardCharsets.UTF_8).get(0);
			// Only the header row of the near-duplicate report is checked.
			assertTrue(near.contains("Near Duplicate Address"), near);
		}
	}
}
