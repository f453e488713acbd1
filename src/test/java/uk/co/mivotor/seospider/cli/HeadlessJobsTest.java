/*
 * Tests the headless jobs end to end. Each run launches SeoSpider.main in a child JVM against a
 * TestSite on loopback, then the test checks the files written: tab exports, bulk exports,
 * reports, sitemaps and spreadsheets, plus the messages of rejected arguments. Setup runs once per
 * class: it accepts the licence agreement in a temporary home and starts the site. All tests are
 * skipped if the launcher classes cannot be loaded. The run method starts the child with that home
 * as user.home and working directory, waits up to three minutes, and returns the exit code with
 * the captured error stream. The succeeds, crawl, files, texts and cells helpers build arguments
 * and read results around it. Tests share the home and its preferences, so a test that changes a
 * preference sets it back when it ends.
 */
package uk.co.mivotor.seospider.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderStorageConfig;
import seo.spider.eula.PreferenceEulaDataAccess;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.messages.UiStrings;

/**
 * The headless jobs through the program's own start, SeoSpider.main, in a child JVM (main ends
 * its JVM) with a temporary home in which the licence agreement has been accepted, against the
 * test site on loopback.
 */
class HeadlessJobsTest {

	/**
	 * The entry point's full name, used both to probe the class path and as the child's main
	 * class.
	 */
	private static final String MAIN = "uk.co.mivotor.seospider.SeoSpider";

	@TempDir
	static Path home;

	private static TestSite site;

	@BeforeAll
	static void acceptEulaAndServeTheSite() throws IOException {
		boolean launcherCompiles;
		try {
			// Passing false loads the class without initialising it. This checks only that both
			// classes can be found and linked, without running their static setup.
			Class.forName(MAIN, false, HeadlessJobsTest.class.getClassLoader());
			Class.forName("uk.co.mivotor.seospider.cli.SpiderLauncher", false, HeadlessJobsTest.class.getClassLoader());
			launcherCompiles = true;
		} catch (ClassNotFoundException | LinkageError e) {
			launcherCompiles = false;
		}
		// A failed assumption marks every test as skipped rather than failed.
		assumeTrue(launcherCompiles, "the headless launcher is not in the build yet");
		// the child JVM reads its preferences from <user.home>/.<app name>/spider.config
		Path appDir = home.resolve("." + BuildInfo.getAppName().replace(" ", ""));
		Files.createDirectories(appDir);
		// The child starts with the licence agreement already recorded as accepted in this store.
		new PreferenceEulaDataAccess(new PreferenceStore(appDir.toString())).userAcceptedCurrentVersion();
		site = new TestSite();
	}

	@AfterAll
	static void stopTheSite() {
		// site is still null when the assumption stopped setup before the site was started.
		if (site != null) {
			site.close();
		}
	}

	/**
	 * Holds the exit code, plus the child's error output read once the child has ended.
	 */
	private record Run(int exitCode, String stderr) {
	}

	private static Run run(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home.resolve("prefs"), "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), MAIN));
		command.addAll(List.of(args));
		File stderr = home.resolve("stderr.txt").toFile();
		Process process = new ProcessBuilder(command).directory(home.toFile())
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(stderr).start();
		if (!process.waitFor(3, TimeUnit.MINUTES)) {
			// A child past the limit is killed and waited for before the test fails, so it does
			// not outlive the test.
			process.destroyForcibly().waitFor();
			fail("timed out: " + String.join(" ", args));
		}
		// The file is read after waitFor has returned true, when the child has finished writing to
		// it.
		return new Run(process.exitValue(), Files.readString(stderr.toPath(), StandardCharsets.UTF_8));
	}

	private static void succeeds(String... args) throws IOException, InterruptedException {
		Run run = run(args);
		// The child's error output is the failure message, so a non-zero exit shows why it failed.
		assertEquals(0, run.exitCode(), run.stderr());
	}

	private static String[] crawl(Path out, String... more) {
		// For example, crawl(out, "--overwrite") gives --headless --crawl <site root>
		// --output-folder <out> --overwrite.
		return Stream.concat(Stream.of("--headless", "--crawl", site.url("/"), "--output-folder", out.toString()), Stream.of(more))
				.toArray(String[]::new);
	}

	private static List<Path> files(Path dir, String suffix) throws IOException {
		try (Stream<Path> walk = Files.walk(dir)) {
			// Files.walk descends into subfolders, so files inside a timestamped output folder are
			// also found.
			return walk.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(suffix)).toList();
		}
	}

	private static List<String> texts(Path dir, String suffix) throws IOException {
		List<String> texts = new ArrayList<>();
		for (Path file : files(dir, suffix)) {
			texts.add(Files.readString(file, StandardCharsets.UTF_8));
		}
		return texts;
	}

	/**
	 * Flattens every sheet into text, with cells separated by tabs and rows by newlines.
	 * DataFormatter renders each cell as displayed, so the same contains checks work for xls and
	 * xlsx.
	 */
	private static String cells(Path workbookFile) throws IOException {
		StringBuilder text = new StringBuilder();
		DataFormatter formatter = new DataFormatter();
		try (InputStream in = Files.newInputStream(workbookFile); Workbook workbook = WorkbookFactory.create(in)) {
			for (Sheet sheet : workbook) {
				for (Row row : sheet) {
					for (Cell cell : row) {
						text.append(formatter.formatCellValue(cell)).append('\t');
					}
					text.append('\n');
				}
			}
		}
		return text.toString();
	}

	@Test
	void crawlExportsTheChosenTabsWithTheirRows(@TempDir Path out) throws Exception {
		succeeds(crawl(out, "--export-tabs", "Internal:All,Response Codes:Client Error (4xx)"));
		List<String> csvs = texts(out, ".csv");
		// Exactly one CSV is expected per exported tab.
		assertEquals(2, csvs.size());
		// Internal:All holds the pages reached, the redirect among them
		assertTrue(csvs.stream().anyMatch(csv -> csv.contains(site.url("/about.html")) && csv.contains(site.url("/old-page"))), csvs.toString());
		// the 4xx filter holds the missing page and nothing that answered 200
		assertTrue(csvs.stream().anyMatch(csv -> csv.contains(site.url("/missing.html")) && csv.contains("404")
				&& !csv.contains(site.url("/about.html"))), csvs.toString());
	}

	@Test
	void listModeCrawlsOnlyTheListedUrls(@TempDir Path out) throws Exception {
		Path list = Files.writeString(out.resolve("urls.txt"), site.url("/about.html") + "\n");
		succeeds("--headless", "--crawl-list", list.toString(), "--output-folder", out.toString(), "--export-tabs", "Internal:All");
		// Only one tab is exported here, so the first CSV found is the Internal:All one.
		String internal = texts(out, ".csv").get(0);
		assertTrue(internal.contains(site.url("/about.html")));
		// The missing page is not in the list, so list mode must leave it out.
		assertFalse(internal.contains(site.url("/missing.html")));
	}

	@Test
	void listModeReadsTheUrlsPastABlankRowOfAWorkbook(@TempDir Path out) throws Exception {
		Path list = out.resolve("urls.xlsx");
		try (SXSSFWorkbook workbook = new SXSSFWorkbook(); OutputStream file = Files.newOutputStream(list)) {
			Sheet sheet = workbook.createSheet();
			sheet.createRow(0).createCell(0).setCellValue(site.url("/about.html"));
			// Row 1 is never created, which leaves a blank row between the two URLs. Both URLs
			// must still be crawled.
			sheet.createRow(2).createCell(0).setCellValue(site.url("/missing.html"));
			workbook.write(file);
		}
		succeeds("--headless", "--crawl-list", list.toString(), "--output-folder", out.toString(), "--export-tabs", "Internal:All");
		String internal = texts(out, ".csv").get(0);
		assertTrue(internal.contains(site.url("/about.html")), internal);
		assertTrue(internal.contains(site.url("/missing.html")), internal);
	}

	@Test
	void bulkExportAndReportAreWritten(@TempDir Path out) throws Exception {
		succeeds(crawl(out, "--bulk-export", "All Outlinks", "--save-report", "Crawl Overview"));
		List<String> csvs = texts(out, ".csv");
		// One file comes from the bulk export and one from the report.
		assertEquals(2, csvs.size());
		// the outlinks of the home page, to the missing page among them
		assertTrue(csvs.stream().anyMatch(csv -> csv.contains(site.url("/missing.html"))), csvs.toString());
	}

	@Test
	void redirectReportNamesThePageLinkingIntoTheRedirect(@TempDir Path out) throws Exception {
		// The report name is built from UiStrings as Menu:Item, joined with a colon.
		succeeds(crawl(out, "--save-report", UiStrings.getMenuReportsRedirects() + ":" + UiStrings.getMenuReportsAllRedirects()));
		String report = texts(out, ".csv").get(0);
		// Chain Type, Number of Redirects, Loop, Source (the start page links /old-page), Temp Redirect In Chain, Address
		assertTrue(report.contains("HTTP Redirect,1,false," + site.url("/") + ",false," + site.url("/old-page") + ","), report);
	}

	@Test
	void sitemapsListTheIndexablePagesAndTheImages(@TempDir Path out) throws Exception {
		succeeds(crawl(out, "--create-sitemap", "--create-images-sitemap"));
		// Both sitemaps are read from fixed names at the top of the output folder.
		String sitemap = Files.readString(out.resolve("sitemap.xml"), StandardCharsets.UTF_8);
		assertTrue(sitemap.contains("<loc>" + site.url("/about.html") + "</loc>"), sitemap);
		// The missing page answered 404, so it must not be listed.
		assertFalse(sitemap.contains("missing.html"));
		String images = Files.readString(out.resolve("images_sitemap.xml"), StandardCharsets.UTF_8);
		assertTrue(images.contains(site.url("/logo.png")), images);
	}

	@Test
	void spreadsheetFormatsHoldTheRows(@TempDir Path out) throws Exception {
		// Both runs share one output folder. Neither suffix ends the other format's file name, so
		// each format still counts exactly one file.
		for (String format : List.of("xls", "xlsx")) {
			succeeds(crawl(out, "--export-tabs", "Internal:All", "--export-format", format));
			List<Path> written = files(out, "." + format);
			assertEquals(1, written.size(), format);
			assertTrue(cells(written.get(0)).contains(site.url("/about.html")), format);
		}
	}

	@Test
	void anExistingExportIsOnlyReplacedWithOverwriteOrATimestampedFolder(@TempDir Path out) throws Exception {
		String[] export = crawl(out, "--export-tabs", "Internal:All");
		succeeds(export);
		Run again = run(export);
		// The identical second run is refused because its target file already exists.
		assertNotEquals(0, again.exitCode());
		assertTrue(again.stderr().contains("exists in output directory"), again.stderr());
		Path first = files(out, ".csv").get(0);
		// The file is overwritten with a marker, so the next check proves that --overwrite rewrote
		// it.
		Files.writeString(first, "replaced");
		succeeds(Stream.concat(Stream.of(export), Stream.of("--overwrite")).toArray(String[]::new));
		assertTrue(Files.readString(first).contains(site.url("/about.html")));
		// With --timestamped-output, the export goes into a new subfolder instead of colliding
		// with the existing file.
		succeeds(Stream.concat(Stream.of(export), Stream.of("--timestamped-output")).toArray(String[]::new));
		try (Stream<Path> dirs = Files.list(out)) {
			List<Path> stamped = dirs.filter(Files::isDirectory).toList();
			assertEquals(1, stamped.size());
			// The folder name must be four digits followed by five groups, each a dot and two
			// digits.
			assertTrue(stamped.get(0).getFileName().toString().matches("\\d{4}(\\.\\d{2}){5}"), stamped.toString());
			// Exactly one CSV is expected inside the stamped folder.
			assertEquals(1, files(stamped.get(0), ".csv").size());
		}
	}

	@Test
	void linkExportsHoldTheElementPathPositionAndMetaRefreshTarget(@TempDir Path out) throws Exception {
		succeeds("--headless", "--crawl", site.url("/moved.html"), "--output-folder", out.toString(),
				"--bulk-export", "All Outlinks", "--export-tabs", "Internal:All");
		// The outlinks export and the Internal:All tab are joined into one string, so each check
		// may match a row in either file.
		String csvs = String.join("\n", texts(out, ".csv"));
		// anchor text, link path and position of a hyperlink each in its own column
		assertTrue(csvs.contains(",Home,200,OK,true,,,Root Relative,//body/a,Content"), csvs);
		// the meta refresh points to its target, and its page redirects
		assertTrue(csvs.contains("Meta Refresh Redirect," + site.url("/moved.html") + "," + site.url("/canonical.html") + ","), csvs);
		// A page that answers 200 is still non-indexable here, with Redirected as the reason.
		assertTrue(csvs.contains(site.url("/moved.html") + ",text/html; charset=utf-8,200,OK,Non-Indexable,Redirected"), csvs);
	}

	@Test
	void directivesExportHoldsEachMetaRefreshOfAPage(@TempDir Path out) throws Exception {
		succeeds("--headless", "--crawl", site.url("/refresh-twice.html"), "--output-folder", out.toString(),
				"--export-tabs", "Directives:Refresh");
		String csv = texts(out, ".csv").get(0);
		// Two refresh tags on one page give two numbered columns, with each tag's content in its
		// own cell.
		assertTrue(csv.contains("Meta Refresh 1,Meta Refresh 2"), csv);
		assertTrue(csv.contains(",0; url=/about.html,5; url=/canonical.html"), csv);
	}

	@Test
	void nonIndexableCanonicalsListOnlyCanonicalsThatCannotBeIndexed(@TempDir Path out) throws Exception {
		// dup1 and dup2 both wait for noindex.html, crawled after them, in either storage mode
		String appDir = home.resolve("." + BuildInfo.getAppName().replace(" ", "")).toString();
		try {
			for (CrawlerStorageMode mode : CrawlerStorageMode.values()) {
				// Each storage mode is saved to the shared preferences before its run. Each run
				// writes to its own folder, so the two runs' files neither mix nor trip the
				// overwrite check.
				new SpiderStorageConfig(new PreferenceStore(appDir)).setMode(mode);
				Path folder = Files.createDirectories(out.resolve(mode.name()));
				succeeds("--headless", "--crawl", site.url("/dups.html"), "--output-folder", folder.toString(), "--save-report",
						UiStrings.getMenuReportsCanonicals() + ":" + UiStrings.getMenuReportsNonIndexableCanonicals(),
						"--export-tabs", "Canonicals:Non-Indexable Canonical");
				List<String> csvs = texts(folder, ".csv");
				// One file comes from the report and one from the tab.
				assertEquals(2, csvs.size());
				for (String csv : csvs) {
					for (String page : List.of("/canonical.html", "/dup1.html", "/dup2.html")) {
						// Each of the three pages must appear paired with noindex.html as its
						// canonical.
						assertTrue(csv.contains(site.url(page) + "," + site.url("/noindex.html") + ","), mode + ": " + csv);
					}
					// the self-referencing canonicals of the indexable pages are not among them
					assertFalse(csv.contains(site.url("/") + "," + site.url("/") + ","), csv);
				}
			}
		} finally {
			// Memory mode is written afterwards, even when an assertion failed, because later
			// tests read these shared preferences.
			new SpiderStorageConfig(new PreferenceStore(appDir)).setMode(CrawlerStorageMode.MEMORY);
		}
	}

	@Test
	void chainHreflangAltTextAndOverviewReportsHoldTheirRows(@TempDir Path out) throws Exception {
		// canonical-chain.html is canonicalised to canonical.html, which is canonicalised to noindex.html
		succeeds("--headless", "--crawl", site.url("/canonical-chain.html"), "--output-folder", out.toString(), "--save-report",
				UiStrings.getMenuReportsCanonicals() + ":" + UiStrings.getMenuReportsCanonicalChains() + ","
						+ UiStrings.getMenuReportsHreflang() + ":" + UiStrings.getMenuReportsHreflangAll() + ","
						+ UiStrings.getMenuReportsCrawlOverview(),
				"--bulk-export", UiStrings.getMenuBulkExportImages() + ":" + UiStrings.getMenuBulkExportImagesMissingAltText());
		// Every CSV written is joined into one string, so each check may match any of them.
		String csvs = String.join("\n", texts(out, ".csv"));
		// Number of Canonicals, Loop, Source, Address, Final Address
		assertTrue(csvs.contains("Canonical,2,false,," + site.url("/canonical-chain.html") + "," + site.url("/noindex.html") + ","), csvs);
		// Source, hreflang Alternate, hreflang
		assertTrue(csvs.contains(site.url("/hreflang.html") + "," + site.url("/") + ",x-default"), csvs);
		// the image with an empty alt text, and not the one with alt text on the home page
		assertTrue(csvs.contains(site.url("/canonical-chain.html") + "," + site.url("/logo.png") + ",\r\n"), csvs);
		// The home page's logo has alt text, so no row pairs the home page with the logo.
		assertFalse(csvs.contains(site.url("/") + "," + site.url("/logo.png")), csvs);
		// the home page links /private/secret.html, which robots.txt disallows
		assertTrue(csvs.contains("Total Internal blocked by robots.txt,1,"), csvs);
	}

	@Test
	void checkedErrorsPrintTheirMessageAndEndNonZero(@TempDir Path out) throws Exception {
		// This folder is never created, so the first case fails on the missing output folder.
		String absent = out.resolve("absent").toString();
		String[][] cases = {
				{"Directory does not exist: " + absent, "--headless", "--crawl", site.url("/"), "--output-folder", absent},
				{"--export-format needs to be one of: csv, xls, xlsx, gsheet", "--headless", "--crawl", site.url("/"),
						"--output-folder", out.toString(), "--export-format", "pdf"},
				{"--crawl-list file does not exist", "--headless", "--crawl-list", out.resolve("missing.txt").toString()},
				{"isn't a crawl config file", "--headless", "--crawl", site.url("/"), "--config", "settings.txt"},
				{"--headless is required", "--crawl", site.url("/"), "--export-tabs", "Internal:All"}};
		for (String[] c : cases) {
			// The first element of each case is the expected message, and the rest are the child's
			// arguments.
			Run run = run(List.of(c).subList(1, c.length).toArray(String[]::new));
			assertNotEquals(0, run.exitCode(), c[0]);
			assertTrue(run.stderr().contains(c[0]), c[0] + " in: " + run.stderr());
		}
		try (Stream<Path> left = Files.list(out)) {
			// None of the rejected runs wrote to the output folder, and the absent folder was
			// never created.
			assertEquals(0, left.count());
		}
	}
}
