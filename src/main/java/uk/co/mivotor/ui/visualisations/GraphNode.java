/*
 * Holds one crawled URL as a node in a tree for the visualisations. The constructor that takes a
 * UrlRecord copies the page's metrics into the snake_case fields. addChild links nodes into the
 * tree, setting each child's parent name and depth. Metrics a page lacks stay null rather than
 * zero, so null means no data and zero is a real value. The two transient fields keep the source
 * record and tree depth out of output from serializers that honour that modifier.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GoogleAnalyticsData;
import seo.spider.google.searchconsole.SearchConsoleData;
import seo.spider.results.ResultsContext;
import seo.spider.spider.DepthUtil;

import uk.co.mivotor.seospider.linkscore.LinkScoreStorage;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsData;
import uk.co.mivotor.seospider.api.moz.MozData;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedResponseLoader;
import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class GraphNode {

	private transient UrlRecord mSpiderUrl;

	/**
	 * Depth in this tree, not the crawl depth; the root keeps the default 0 and addChild sets
	 * every other node's value.
	 */
	private transient int mDepth;

	private String node_name;
	private String display_url;
	private String encoded_url;
	private String page_title;
	private String h1;
	private String h2;
	/**
	 * Name of the parent node; a node built from a UrlRecord has an empty string here until
	 * addChild overwrites it.
	 */
	private String parent;

	private Integer response_code;
	private Integer crawl_depth;
	private Integer unique_inlinks;
	private Integer unique_outlinks;
	private Integer followed_outlinks;
	private Float percent_of_total;
	private Integer word_count;
	private Integer ga_sessions;
	private Integer gsc_clicks;
	private Integer ahrefs_url_rating;
	private Float moz_page_authority;
	private String nonIndexableReason;
	private Integer link_score;
	private Integer structured_data_error_count;
	private Integer structured_data_total_types;
	private Integer pagespeed_score;

	boolean has_truncated_children; // indicates that this node has children, but it will be displayed without them

	List<GraphNode> children = new ArrayList<>();

	public GraphNode() {
	}

	public GraphNode(String node_name) {
		this.node_name = node_name;
	}

	public GraphNode(UrlRecord spiderUrl) {
		node_name = spiderUrl.getPrettyUrl();
		parent = "";
		assignSpiderUrlFields(spiderUrl);
	}

	public void assignSpiderUrlFields(UrlRecord spiderUrl) {
		mSpiderUrl = spiderUrl;
		this.display_url = spiderUrl.getPrettyUrl();
		this.encoded_url = spiderUrl.getEncodedUrl();
		this.page_title = spiderUrl.getTitle();
		// Only the first H1 and first H2 are kept; when there are none, the fields stay null.
		if (!spiderUrl.getH1Texts().isEmpty()) {
			this.h1 = spiderUrl.getH1Texts().get(0);
		}
		if (!spiderUrl.getH2Texts().isEmpty()) {
			this.h2 = spiderUrl.getH2Texts().get(0);
		}
		this.response_code = spiderUrl.getStatusCode();
		// When DepthUtil reports unlimited depth, crawl_depth is left null instead of being
		// copied.
		if (!DepthUtil.isUnlimitedDepth(spiderUrl)) {
			this.crawl_depth = spiderUrl.getDepth();
		}

		final ResultsContext context = spiderUrl.getCrawlContext();
		this.unique_inlinks = context.getLinkStorage().getLinkSummary(spiderUrl.getEncodedUrl()).getUniqueInlinkCount();
		this.unique_outlinks = spiderUrl.getOutboundLinkCounts().getUniqueExternalOutlinks();
		// Counts the entries of getStylesheets() whose isFollow() is true, narrowing the stream's
		// long count to int.
		this.followed_outlinks = (int) spiderUrl.getStylesheets().stream().filter(AhrefLink::isFollow).count();
		// The crawl stats return a double percentage, which is narrowed to float here.
		this.percent_of_total = (float) context.getStats().getPercentageOfLinks(spiderUrl);
		this.word_count = spiderUrl.getWordCount();
		this.ga_sessions = getGaSessions(spiderUrl);
		this.gsc_clicks = getGscClicks(spiderUrl);
		this.ahrefs_url_rating = getAhrefsUrlRating(spiderUrl);
		this.moz_page_authority = getMozPageAuthority(spiderUrl);
		// The reason text is filled only for non-indexable pages; indexable pages keep null.
		if (!IndexabilityChecks.isIndexable(spiderUrl)) {
			this.nonIndexableReason = IndexabilityChecks.getReasonsText(spiderUrl);
		}
		// readLinkScore returns -1 when there is no score, and that case leaves link_score null
		// rather than storing -1.
		int link_score = LinkScoreStorage.readLinkScore(spiderUrl);
		if (link_score != -1) {
			this.link_score = link_score;
		}
		// Both structured data counts stay null when the URL has no structured data.
		Optional<RawStructuredData> structured_data = spiderUrl.getStructuredData();
		if (structured_data.isPresent()) {
			this.structured_data_error_count = structured_data.get().getErrorCount();
			this.structured_data_total_types = structured_data.get().getTotalTypes();
		}
		this.pagespeed_score = getPageSpeedScore(spiderUrl);
	}

	public String getNodeName() {
		return node_name;
	}

	/**
	 * Depth is copied from this node at call time and grandchildren are not updated, so attach a
	 * node to its parent before adding its own children: root 0, child 1, grandchild 2 only holds
	 * in that order.
	 */
	public void addChild(GraphNode child) {
		children.add(child);
		child.parent = node_name;
		child.mDepth = mDepth + 1;
	}

	public UrlRecord getSpiderUrl() {
		return mSpiderUrl;
	}

	public int getDepth() {
		return mDepth;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	@Override
	public String toString() {
		// Appends children, so the string expands the whole subtree below this node.
		return "GraphNode [node_name=" + node_name + ", display_url=" + display_url + ", encoded_url=" + encoded_url + ", page_title=" + page_title + ", h1=" + h1
				+ ", h2=" + h2 + ", parent=" + parent + ", response_code=" + response_code + ", crawl_depth=" + crawl_depth + ", unique_inlinks=" + unique_inlinks
				+ ", unique_outlinks=" + unique_outlinks + ", followed_outlinks=" + followed_outlinks + ", percent_of_total=" + percent_of_total + ", word_count="
				+ word_count + ", ga_sessions=" + ga_sessions + ", gsc_clicks=" + gsc_clicks + ", ahrefs_url_rating=" + ahrefs_url_rating + ", moz_page_authority="
				+ moz_page_authority + ", nonIndexableReason=" + nonIndexableReason + ", link_score=" + link_score + ", structured_data_error_count="
				+ structured_data_error_count + ", structured_data_total_types=" + structured_data_total_types + ", pagespeed_score=" + pagespeed_score + ", has_truncated_children=" + has_truncated_children
				+ ", children=" + children + "]";
	}

	private Integer getGscClicks(UrlRecord spiderUrl) {
		return SearchConsoleData.getClicks(spiderUrl);
	}

	private Integer getGaSessions(UrlRecord spiderUrl) {
		// The cast assumes the metric is an Integer or null; any other type throws
		// ClassCastException.
		return (Integer) GoogleAnalyticsData.getPageMetric(GAColumnHeaderType.SESSIONS.getMetricName(), spiderUrl);
	}

	private Integer getAhrefsUrlRating(UrlRecord spiderUrl) {
		// Same cast rule as the sessions metric: an Integer or null, otherwise ClassCastException.
		return (Integer) AhrefsData.getMetricValue(spiderUrl, AhrefsMetricsItem.AHREFS_RANK_HTTP_AND_HTTPS);
	}

	private Float getMozPageAuthority(UrlRecord spiderUrl) {
		// Cast to Float; a value of another type throws ClassCastException.
		return (Float) MozData.getMetricValue(spiderUrl, MozscapeMetricsItem.PAGE_AUTHORITY_EXACT);
	}

	private Integer getPageSpeedScore(UrlRecord spiderUrl) {
		// A null response gives a null score, and a null score from getScore also ends as null
		// through the empty Optional.
		return Optional.ofNullable(PageSpeedResponseLoader.loadResponse(spiderUrl))
				.map(response -> response.getLighthouseResult().getCategories().getPerformance().getScore())
				.orElse(null);
	}

}
