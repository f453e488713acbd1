/*
 * Builds GraphNode objects from in-memory crawled pages and checks the node's name and the outlink
 * counts that Gson serialises from it. Each test creates a ResultsManager whose storage lives
 * under a JUnit temp directory. The global database path in AppPaths points at that directory for
 * each test and is restored afterwards, once the storages are closed.
 */
package uk.co.mivotor.ui.visualisations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsManager;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * A page's node in the crawl and directory graphs is named by the page's own address, not by the
 * root URL of the crawl that found it.
 */
class GraphNodeTest {

	@TempDir
	Path dir;

	/**
	 * AppPaths holds the database path as shared state, so the old value is kept here and put back
	 * in release for later tests in the same JVM.
	 */
	private String savedDatabasePath;
	private ResultsManager results;

	@BeforeEach
	void keepCrawlsInTheTempDir() {
		savedDatabasePath = AppPaths.getDatabasePath();
		AppPaths.setDatabasePath(dir.toString());
	}

	@AfterEach
	void release() {
		// Stays null when a test fails before creating its ResultsManager.
		if (results != null) {
			results.closeStorages();
		}
		AppPaths.setDatabasePath(savedDatabasePath);
	}

	@Test
	void aPageNodeIsNamedByThePagesAddress() {
		results = new ResultsManager(new SpiderConfig(new PreferenceStore(dir.toString()), true));
		MemorySpiderUrl page = new MemorySpiderUrl("http://127.0.0.1/about.html", results.getStorage(CrawlStorageType.CRAWL));
		// The root URL differs from the page's address, so the assertion shows which of the two
		// names the node.
		page.setRootUrl("http://127.0.0.1/");

		GraphNode node = new GraphNode(page);

		assertEquals("http://127.0.0.1/about.html", node.getNodeName());
	}

	@Test
	void theOutlinkScalesCountThePagesExternalLinks() {
		results = new ResultsManager(new SpiderConfig(new PreferenceStore(dir.toString()), true));
		MemorySpiderUrl page = new MemorySpiderUrl("http://127.0.0.1/", results.getStorage(CrawlStorageType.CRAWL));
		page.addInternalLink(new EncodedUrl("http://127.0.0.1/a.html", LinkPathType.ABSOLUTE), "A");
		page.addInternalLink(new EncodedUrl("http://127.0.0.1/b.html", LinkPathType.ABSOLUTE), "B");
		page.addExternalLink(new EncodedUrl("http://example.org/", LinkPathType.ABSOLUTE), "Ext");
		// Refreshes the link counts after all three links are added and before GraphNode reads
		// them.
		page.updateLinkCounts();

		JsonObject node = new Gson().toJsonTree(new GraphNode(page)).getAsJsonObject();

		// the Unique External Outlinks and Followed External Outlinks scales
		assertEquals(List.of(1, 1), List.of(node.get("unique_outlinks").getAsInt(), node.get("followed_outlinks").getAsInt()));
	}
}
