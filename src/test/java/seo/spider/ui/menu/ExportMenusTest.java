package seo.spider.ui.menu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import seo.spider.config.CrawlerMode;
import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.reports.CompositeReportListener;
import seo.spider.reports.ReportListener;
import seo.spider.reports.SeoElementFilterInfo;
import seo.spider.results.ResultsManager;
import seo.spider.ui.BaseReportExporter;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.savelocation.SaveLocationData;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

/**
 * Every item of the window's Bulk Export and Reports menus asks where to save (the file chooser of
 * the window), once, offering a file name in the slug form the exports use. The location answered
 * here is "cancelled", so nothing is written.
 */
class ExportMenusTest {

	private Path dir;
	private String previousDatabasePath;
	private SpiderConfig config;
	private RecordingExporter exporter;

	@BeforeEach
	void setUp() throws IOException {
		dir = Files.createTempDirectory("export_menus");
		previousDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
		config = new SpiderConfig(new PreferenceStore(dir.toString()), true);
		// screenshots and page source ask for a folder only when the crawl kept them
		config.getState().getCrawlConfig().setCrawlerMode(CrawlerMode.RENDER);
		config.getState().getCrawlConfig().setStoreOriginalHtml(true);
		exporter = new RecordingExporter(new ResultsManager(config));
	}

	@AfterEach
	void removeTempFiles() {
		AppPaths.setDatabasePath(previousDatabasePath);
		FileUtils.deleteQuietly(dir.toFile());
	}

	@Test
	void everyBulkExportAndReportItemAsksForOneSlugNamedLocation() {
		List<String> failures = new ArrayList<>();
		fireAll(new MenuTreeBuilder(exporter, config.getState()).build(), "Bulk Export", failures);
		fireAll(new ReportMenuBuilder(exporter, () -> SpiderMode.SPIDER).buildMenu(), "Reports", failures);
		assertTrue(failures.isEmpty(), String.join("\n", failures));
	}

	private void fireAll(MenuNode<MenuEntry> node, String path, List<String> failures) {
		for (MenuNode<MenuEntry> child : node.getChildren()) {
			String childPath = path + " > " + child.getTitle();
			if (child.getData().isEmpty()) {
				fireAll(child, childPath, failures);
				continue;
			}
			exporter.asked.clear();
			child.getData().get().getAction().run();
			if (exporter.asked.size() != 1) {
				failures.add(childPath + " asked " + exporter.asked);
			} else if (!BaseReportExporter.toSlug(exporter.asked.get(0)).equals(exporter.asked.get(0))) {
				failures.add(childPath + " offers the file name " + exporter.asked.get(0));
			}
		}
	}

	/** The window's exporter with its dialogs answered: each records the name it offers and cancels. */
	private static final class RecordingExporter extends BaseReportExporter {
		private final List<String> asked = new ArrayList<>();

		RecordingExporter(ResultsManager results) {
			super(results);
		}

		@Override
		protected ReportListener getReportWriter() {
			return new CompositeReportListener();
		}

		@Override
		protected SaveLocationData resolveReportLocation(String reportName) {
			return cancelled(reportName);
		}

		@Override
		protected SaveLocationData resolveSiteMapLocation(String reportName) {
			return cancelled(reportName);
		}

		@Override
		protected SaveLocationData resolveFileLocation(String name) {
			return cancelled(name);
		}

		@Override
		protected SeoElementFilterInfo getSerpData() {
			// the SERP filter choice; cancelled
			asked.add("serp_summary");
			return null;
		}

		@Override
		protected void showMessage(String message) {
			asked.add("message: " + message);
		}

		private SaveLocationData cancelled(String name) {
			asked.add(name);
			return new SaveLocationData((File) null);
		}
	}
}
