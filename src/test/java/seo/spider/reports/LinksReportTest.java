/*
 * Builds a small crawl in memory: a page with one image link and one internal link, plus the image
 * itself. It then runs the IMAGES report through LinksReport.writeContent into a writer that only
 * records headings and rows, and checks the single row written. Before each test the global
 * database path is pointed at a fresh temp directory; afterwards the path is restored and the
 * directory is deleted.
 */
package seo.spider.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsContext;
import seo.spider.results.ResultsManager;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

/**
 * The images bulk export walks the image urls of a crawl and writes each image link pointing at
 * them, with its alt text.
 */
class LinksReportTest
{
	private Path dir;
	private String previousDatabasePath;

	@BeforeEach
	void useTempDataPath() throws IOException
	{
		dir = Files.createTempDirectory("links_report");
		// The database path is static and global, so the old value is kept for the restore in
		// removeTempFiles.
		previousDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
	}

	@AfterEach
	void removeTempFiles() throws IOException
	{
		AppPaths.setDatabasePath(previousDatabasePath);
		// Files.walk lists parents before their children; reverse order deletes the children
		// first, so each directory is empty when its turn comes.
		try (Stream<Path> files = Files.walk(dir))
		{
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	void imagesExportWritesTheImageInlinksWithTheirAltText()
	{
		ResultsManager results = new ResultsManager(new SpiderConfig(new PreferenceStore(dir.toString()), true));
		ResultsContext context = results.getStorage(CrawlStorageType.CRAWL);

		MemorySpiderUrl page = new MemorySpiderUrl("https://example.com/", context);
		page.setResponseCode(200);
		page.setContentType("text/html");
		// the image link takes its element path and position before its alt text, as the html reader gives them
		page.addImageLink(new EncodedUrl("https://example.com/logo.png", LinkPathType.ABSOLUTE), "", "", "Company logo");
		// This link points at a page, not an image, and must not appear in the export, since
		// exactly one row is expected.
		page.addInternalLink(new EncodedUrl("https://example.com/about", LinkPathType.ABSOLUTE), "About us");

		MemorySpiderUrl logo = new MemorySpiderUrl("https://example.com/logo.png", context);
		logo.setResponseCode(200);
		logo.setContentType("image/png");

		// Both urls go through the results manager, so the image has a crawled record for the
		// export to walk.
		results.processUrl(page);
		results.processUrl(logo);

		RecordingWriter out = new RecordingWriter();
		ReportTask task = new ReportTask(new ReportDefinition(ReportType.IMAGES), results,
				new SaveLocationData(dir.resolve("images.csv").toFile()), new CompositeReportListener());
		// writeContent sends everything to the recording writer, so nothing is expected to be
		// written to images.csv.
		new LinksReport(task).writeContent(out);

		// Column 4 holds the alt text; in each row, column 1 is the linking page and column 2 is
		// the image.
		assertEquals("Alt Text", out.headings.get(4));
		// The rows are passed as the failure message, so an unexpected extra row is shown.
		assertEquals(1, out.rows.size(), out.rows.toString());
		List<?> row = out.rows.get(0);
		assertEquals("https://example.com/", row.get(1));
		assertEquals("https://example.com/logo.png", row.get(2));
		assertEquals("Company logo", row.get(4));
	}

	/**
	 * Keeps copies of the headings and of every value line. The other writer methods do nothing
	 * and report no memory overhead.
	 */
	private static final class RecordingWriter implements GridFileWriter
	{
		private List<String> headings = List.of();
		private final List<List<?>> rows = new ArrayList<>();

		@Override
		public void writeColumnHeadings(List<String> headings)
		{
			// A copy, so a later change to the caller's list does not alter what was recorded.
			this.headings = List.copyOf(headings);
		}

		@Override
		public void writeValueLine(List<?> values)
		{
			// Each row is stored as its own copy for the same reason.
			rows.add(new ArrayList<>(values));
		}

		@Override
		public void writeNewLine()
		{
		}

		@Override
		public void setSheetBaseName(String name)
		{
		}

		@Override
		public void clearBuffer()
		{
		}

		@Override
		public int getMemoryOverhead()
		{
			return 0;
		}

		@Override
		public void close()
		{
		}
	}
}
