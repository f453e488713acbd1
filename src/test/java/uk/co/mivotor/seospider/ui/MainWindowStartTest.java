package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * The window job: the program started through its own main opens the main window with its menus,
 * tabs and overview, a crawl started from the URL bar fills the Internal tab, and selecting the start
 * page's row there shows its address and status in the details pane, a right click opens the
 * table's context menu, a second crawl holds its own rows alone, and the crawl tree visualisation
 * draws the crawled pages. Needs a display
 * (run under xvfb-run); skipped without one. The program runs in its own JVM (WindowDriver) with a
 * temporary user home, so no preferences of the machine are read or written.
 */
class MainWindowStartTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void windowOpensAndCrawlFromUrlBarFillsInternalTabAndDetails() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(WindowDriver.class, site.url("/"));
			assertTrue(value(output, "menus").contains("File"), tail(output));
			assertEquals("true", value(output, "overview"), tail(output));
			assertTrue(Integer.parseInt(value(output, "internalRows")) >= 2, tail(output));
			assertEquals(site.url("/") + " 200", value(output, "details"), tail(output));
			assertTrue(value(output, "contextMenu").matches("true [1-9][0-9]*"), tail(output));
			String[] secondCrawl = value(output, "secondCrawl").split(" ");
			assertEquals("0", secondCrawl[0], "an error dialog opened: " + tail(output));
			assertEquals(secondCrawl[1], secondCrawl[2], "the second crawl's rows: " + tail(output));
			assertTrue(value(output, "crawlTree").contains("about.html"), tail(output));
		}
	}

	/**
	 * Runs a driver's main in a JVM of its own with a temporary user home (deleted afterwards), and
	 * answers what it printed once it has ended with exit code 0. Skips the test without a display.
	 */
	static String runDriver(Class<?> driver, String... args) throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display: run the tests under xvfb-run");
		assumeTrue(present("uk.co.mivotor.seospider.SeoSpider") && present("uk.co.mivotor.seospider.ui.MainApp"),
				"the window classes are not built");
		Path home = Files.createTempDirectory("window-test-home");
		try {
			String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
			List<String> command = new ArrayList<>(List.of(java, "-cp", classPath(),
					"-Duser.home=" + home, "-Dgui.tests=true", driver.getName()));
			command.addAll(List.of(args));
			Process process = new ProcessBuilder(command)
					.redirectErrorStream(true)
					.redirectOutput(home.resolve("driver.log").toFile())
					.start();
			boolean finished = process.waitFor(280, TimeUnit.SECONDS);
			if (!finished) {
				process.destroyForcibly().waitFor();
			}
			String output = Files.readString(home.resolve("driver.log"), StandardCharsets.UTF_8);
			assertTrue(finished, "the program did not finish:\n" + tail(output));
			assertEquals(0, process.exitValue(), tail(output));
			return output;
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}

	/**
	 * The class path of the tests: a launcher that loads them through its own class loader (the
	 * JUnit console launcher) leaves them out of java.class.path, so that loader's entries come first.
	 */
	private static String classPath() throws URISyntaxException {
		StringBuilder path = new StringBuilder();
		if (MainWindowStartTest.class.getClassLoader() instanceof URLClassLoader loader) {
			for (URL url : loader.getURLs()) {
				path.append(new File(url.toURI()).getPath()).append(File.pathSeparator);
			}
		}
		return path.append(System.getProperty("java.class.path")).toString();
	}

	private static boolean present(String className) {
		try {
			Class.forName(className, false, MainWindowStartTest.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	static String value(String output, String key) {
		Matcher matcher = Pattern.compile("(?m)^" + key + "=(.*)$").matcher(output);
		return matcher.find() ? matcher.group(1).trim() : "";
	}

	static String tail(String output) {
		return output.length() > 4000 ? output.substring(output.length() - 4000) : output;
	}
}
