/*
 * Tests CliArguments parsing and validation without starting a crawl. It covers valid headless
 * exports, the exact message each invalid combination throws as a CliException, the options
 * refused without a licence, and the text UsagePrinter prints. The failure helper parses and
 * validates in one step and returns only the message, so each case compares the text a user would
 * see. Licence checks go through validateLicence with Licence.none(), separately from validate.
 */
package uk.co.mivotor.seospider.cli;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.licencing.Licence;

class CliArgumentsTest {

	@TempDir
	Path temp;

	private static String failure(String... args) {
		// Both create and validate run inside the lambda, so an error from either one surfaces as
		// the asserted CliException.
		return assertThrows(CliException.class, () -> CliArguments.create(args).validate()).getMessage();
	}

	@Test
	void headlessCrawlWithExportsParsesListValues() throws IOException {
		// The list file must exist on disk for validation to pass, so it is written before
		// parsing.
		File list = Files.writeString(temp.resolve("urls.txt"), "https://example.com/\n").toFile();
		CliArguments arguments = CliArguments.create(new String[] {"--headless", "--crawl-list", list.getPath(),
				"--export-format", "XLSX", "--export-tabs", "Internal:All,Page Titles:Missing", "--save-crawl"});
		assertDoesNotThrow(arguments::validate);
		// The comma-separated value is split into one entry per Tab:Filter pair, keeping the
		// spaces inside names.
		assertEquals(Arrays.asList("Internal:All", "Page Titles:Missing"), arguments.getOptionValues(CliOptions.exportTabs).orElseThrow());
		assertTrue(arguments.hasOption(CliOptions.saveCrawl));
		// No --crawl option was given, so its values come back as an empty Optional rather than an
		// empty list.
		assertTrue(arguments.getOptionValues(CliOptions.crawlUrl).isEmpty());
	}

	@Test
	void optionErrorsEndInTheirMessages() {
		// An export option given without --headless fails on the missing flag.
		assertEquals("--headless is required", failure("--crawl", "https://example.com/", "--export-format", "csv"));
		assertEquals("Please supply a URL or list of URLs to crawl", failure("--headless"));
		// An unknown format is refused, and the message lists the four accepted formats in lower
		// case.
		assertEquals("--export-format needs to be one of: csv, xls, xlsx, gsheet",
				failure("--headless", "--crawl", "https://example.com/", "--export-format", "pdf"));
		assertEquals("gsheet format requires '--google-drive-account' option",
				failure("--headless", "--crawl", "https://example.com/", "--export-format", "gsheet"));
		// A tab with no colon and filter breaks the Tab:Filter rule.
		assertEquals("--export-tab arguments must be in the format Tab:Filter",
				failure("--headless", "--crawl", "https://example.com/", "--export-tabs", "Internal"));
		assertEquals("--crawl-list file does not exist",
				failure("--headless", "--crawl-list", temp.resolve("missing.txt").toString()));
		// Only the start of this message is fixed, so whatever follows the file name may change
		// without breaking the test.
		assertTrue(failure("--headless", "--crawl", "https://example.com/", "--config", "settings.txt")
				.startsWith("'settings.txt' isn't a crawl config file"));
		assertEquals("A crawl can only be opened if no other options are specified",
				failure("--crawl", "https://example.com/", "saved.seospider"));
	}

	@Test
	void savingTheCrawlAndLoadingAConfigNeedALicence() {
		// Saving the crawl and loading a config are each refused under Licence.none(). A plain tab
		// export with --overwrite passes the same check.
		for (String[] args : new String[][] {{"--headless", "--crawl", "https://example.com/", "--save-crawl"},
				{"--headless", "--crawl", "https://example.com/", "--config", "my.seospiderconfig"}}) {
			CliException e = assertThrows(CliException.class, () -> CliArguments.create(args).validateLicence(Licence.none(), "20.0"));
			assertTrue(e.getMessage().startsWith("This option needs a licence"));
		}
		assertDoesNotThrow(() -> CliArguments.create(new String[] {"--headless", "--crawl", "https://example.com/",
				"--export-tabs", "Internal:All", "--overwrite"}).validateLicence(Licence.none(), "20.0"));
	}

	@Test
	void usageListsEveryOptionButTheHiddenOne() {
		// Standard output is swapped for a UTF-8 buffer and restored in finally, so a failure
		// inside printUsage still leaves System.out in place for later tests.
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			UsagePrinter.printUsage(CliOptions.createOptions());
		} finally {
			System.setOut(original);
		}
		String usage = out.toString(StandardCharsets.UTF_8);
		assertTrue(usage.startsWith("usage: "));
		assertTrue(usage.contains("--crawl <url>"));
		assertTrue(usage.contains(" -h, --help"));
		assertTrue(usage.contains("--export-tabs <tab:filter,...>"));
		// --mock-apis must not appear in the usage text.
		assertTrue(!usage.contains("--mock-apis"));
	}
}
