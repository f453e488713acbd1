/*
 * Builds the directory tree of the crawled pages as the JSON the tree and force-directed pages
 * draw: one node per path segment under the start URL's scheme and host, each page's data on the
 * node of its last segment. Pages outside the start URL's site, and pages that are not visible
 * nodes (indexable HTML), are left out. At most maxNodes nodes are made; a directory whose children
 * would pass the limit is marked as truncated instead.
 */
package uk.co.mivotor.ui.visualisations;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.Gson;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

class JsonGraphBuilder {

	private final int maxNodes;
	private final String url;
	private final ContentRequest contentRequest;
	private final RateLimitedMessageForwarder<Progress> progressForwarder;
	private final WasCancelledChecker cancelChecker;

	/** Directory nodes by their path from the root, so each directory is made once. */
	private final Map<String, GraphNode> directories = new HashMap<>();
	private int nodeCount;
	private String message = "";

	JsonGraphBuilder(int maxNodes, String url, ContentRequest contentRequest,
			RateLimitedMessageForwarder<Progress> progressForwarder, WasCancelledChecker cancelChecker) {
		this.maxNodes = maxNodes;
		this.url = url;
		this.contentRequest = contentRequest;
		this.progressForwarder = progressForwarder;
		this.cancelChecker = cancelChecker;
	}

	void buildJson(Consumer<CrawlMapResult> resultConsumer) {
		URI start = toUri(url);
		if (start == null || start.getHost() == null) {
			resultConsumer.accept(new CrawlMapResult(null, "Unable to find URL", 0));
			return;
		}
		String siteRoot = start.getScheme() + "://" + start.getHost() + (start.getPort() > 0 ? ":" + start.getPort() : "");
		GraphNode root = new GraphNode(siteRoot + "/");
		directories.put("", root);
		nodeCount = 1;

		List<UrlRecord> records = new ArrayList<>(contentRequest.copyUrls());
		int done = 0;
		for (UrlRecord record : records) {
			cancelChecker.check();
			URI page = toUri(record.getEncodedUrl());
			if (page != null && siteRoot.equals(page.getScheme() + "://" + page.getHost() + (page.getPort() > 0 ? ":" + page.getPort() : ""))
					&& VisNodes.isVisibleNode(record)) {
				addPage(root, page, record);
			}
			final float fraction = (float) ++done / Math.max(1, records.size());
			progressForwarder.forward(() -> new Progress(fraction, UiStrings.getMenuVisualisationsGenerating()));
		}
		progressForwarder.flush();
		resultConsumer.accept(new CrawlMapResult(new Gson().toJson(root), message, nodeCount));
	}

	private void addPage(GraphNode root, URI page, UrlRecord record) {
		String path = page.getRawPath() == null ? "" : page.getRawPath();
		String[] segments = path.split("/");
		GraphNode parent = root;
		StringBuilder key = new StringBuilder();
		// The last segment names the page itself; a path ending in "/" is the directory's page.
		int last = path.endsWith("/") || path.isEmpty() ? segments.length : segments.length - 1;
		for (int i = 0; i < last; i++) {
			if (segments[i].isEmpty()) {
				continue;
			}
			key.append('/').append(segments[i]);
			GraphNode directory = directories.get(key.toString());
			if (directory == null) {
				if (nodeCount >= maxNodes) {
					markTruncated(parent);
					return;
				}
				directory = new GraphNode(segments[i] + "/");
				parent.addChild(directory);
				directories.put(key.toString(), directory);
				nodeCount++;
			}
			parent = directory;
		}
		if (last == segments.length) {
			// The directory's own page: its data goes on the directory node.
			parent.assignSpiderUrlFields(record);
		} else if (nodeCount < maxNodes) {
			GraphNode node = new GraphNode(segments[segments.length - 1]);
			node.assignSpiderUrlFields(record);
			parent.addChild(node);
			nodeCount++;
		} else {
			markTruncated(parent);
		}
	}

	private void markTruncated(GraphNode node) {
		node.has_truncated_children = true;
		message = "Some nodes truncated";
	}

	private static URI toUri(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new URI(text);
		} catch (URISyntaxException e) {
			return null;
		}
	}
}
