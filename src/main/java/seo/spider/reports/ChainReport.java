/*
 * Follows each candidate page through the hops a ChainRule defines and writes one row per chain:
 * hop count, dominant type, loop flag and final page, then five cells for the start page and for
 * each later hop. buildChain walks the chain while RedirectCounts tallies the hops, and
 * writeChains chooses the pages by mode and decides which chains are written, repeating a row for
 * each inlink source in spider mode.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.LinkEntries;
import seo.spider.seoelements.CanonicalsSeoElement;
import seo.spider.seoelements.ResponseCodeElement;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Writes chains of redirects or canonicals, as defined by a {@link ChainRule}, to file.
 * <p>
 * Each chain is followed from its starting page until it ends or a loop is
 * detected. In spider mode, chains are written when they reach the rule's
 * threshold or contain a loop; in list mode, chains of the listed URLs are written.
 * @see ChainRule
 * @see RedirectChain
 */
public abstract class ChainReport extends ReportExportTask {

	private static final Logger log2 = LogManager.getLogger(ChainReport.class.getName());

	private final ResultsReport setup;
	/**
	 * Package-visible so RedirectCounts can ask the same rule which pages count as hops and how to
	 * label them.
	 */
	final ChainRule rule;
	private final SpiderMode mode;

	protected ChainReport(final String chainType, final ResultsReport setup, final ChainRule rule, SpiderMode mode) {
		super(chainType + " Chain Report (" + modeToConstantName(mode) + ")", setup,
				"Writing " + chainType + " chain report to " + setup.getFile().getName() + ", in " + modeToConstantName(mode));
		
		this.setup = setup;
		this.rule = rule;
		this.mode = mode;
	}

	private static String modeToConstantName(SpiderMode mode) {
		return mode.getLocalizedName() + " Mode";
	}

	/**
	 * Writes the headers and the chains to file
	 */
	@Override
	protected void writeContent(GridFileWriter out) {
		writeHeaders(out);
		writeChainsForMode(out);		
	}

	private void writeHeaders(GridFileWriter out) {
		List<String> headers = new LinkedList<>();
		headers.add("Chain Type");
		headers.add(String.format("Number of %s", rule.getChainType()) );
		headers.add("Loop");

		// This column is optional, so buildChain adds the matching value under the same condition
		// to keep values aligned with headings.
		if (rule.includesTempRedirects()) {
			headers.add("Temp Redirect In Chain");
		}

		headers.add("Address");
		headers.add("Final Address");
		headers.add("Final Indexability");
		headers.add("Final Indexability Status");
		headers.add("Final Content");
		headers.add("Final Status Code");
		headers.add("Final Status");

		// Headings cover ten hops of five columns each; the first group is the starting page
		// itself, which buildChain fills in before the later hops.
		for (int i = 1; i <= 10; i++) {
			headers.add("Content " + i);
			headers.add("Status Code " + i);
			headers.add("Status " + i);
			headers.add("Redirect Type " + i);
			headers.add("Redirect URL " + i);
		}
		
		if(mode == SpiderMode.SPIDER) {
			// Inserting at index 3 puts Source right after Loop; writeSourceRow inserts each row's
			// source at the same index so the columns line up.
			headers.add(3, "Source");
		}
		
		out.writeColumnHeadings(headers);
	}


	private UrlRecord getPageByUrl(String url) {
		return setup.getResults().getDataByUrl(url);
	}

	/**
	 * Returns null both when the rule gives no target and when the target URL is not among the
	 * crawl results.
	 */
	private UrlRecord getNextPage(UrlRecord result) {
		String url = rule.getTarget(result);
		UrlRecord nextUrl = null;

		if (url != null) {
			nextUrl = getPageByUrl(url);
		}

		return nextUrl;
	}
	
	private String describeUrl(UrlRecord url) {
		return url == null ? "null" : url.getEncodedUrl();
	}
	
	private RedirectChain buildChain(UrlRecord result) {
		Set<String> urls = new HashSet<>();
		// Seeding the visited set with the start page lets a chain that returns to it be caught as
		// a loop.
		urls.add(result.getEncodedUrl());
		
		// Before any hop, the final page is the start page itself, or a placeholder for its target
		// when that target was not crawled.
		UrlRecord lastUrl = resolveTarget(result);
		UrlRecord nextUrl = getNextPage(result);

		List<Object> chain = new LinkedList<>();
		RedirectCounts redirectCounts = new RedirectCounts(this);
		redirectCounts.add(result);
		
		log2.debug("Start url: {}, nextUrl: {}, redirectCounts: {}", result.getEncodedUrl(), describeUrl(nextUrl), redirectCounts);

		boolean loop = false;
		boolean tempRedirectInChain = HttpStatusChecks.isTemporaryRedirect(result);
		
		while (nextUrl != null) {
			lastUrl = resolveTarget(nextUrl);
			
			// Set.add returns false for a URL already seen: A to B to A stops when A comes back,
			// after counting A and B, and the final address is A.
			boolean loopDetected = !urls.add(nextUrl.getEncodedUrl());
			tempRedirectInChain = tempRedirectInChain || HttpStatusChecks.isTemporaryRedirect(nextUrl);
			
			log2.debug("url: {}, loopDetected: {}, redirectCounts: {}", nextUrl.getEncodedUrl(), loopDetected, redirectCounts);

			if (loopDetected) {
				loop = true;
				// A loop ends the hop cells with a single marker cell instead of five values.
				chain.add("Loop Detected");
				break;
			}
			
			redirectCounts.add(nextUrl);
			
			chain.add(nextUrl.getSeoPath());
			chain.add(nextUrl.getStatusCode());
			chain.add(nextUrl.getReasonPhrase());
			chain.add(rule.getTypeLabel(nextUrl));
			
			chain.add(rule.getDetail(nextUrl));
			
			nextUrl = getNextPage(nextUrl);
			
			log2.debug("nextUrl: {}", describeUrl(nextUrl));
		}

		log2.debug(() -> "Completed for url: " + result.getEncodedUrl() + ", redirectCounts: " + redirectCounts);

		List<Object> values = new LinkedList<>();
		values.add(redirectCounts.getDominantType());
		values.add(redirectCounts.getTotal());
		values.add(loop);
		
		if (rule.includesTempRedirects()) {
			values.add(tempRedirectInChain);
		}

		values.add(result.getEncodedUrl());
		// lastUrl is never null here, because resolveTarget returns the page it was given unless
		// it substitutes a placeholder.
		values.add(lastUrl.getEncodedUrl());

		String indexabilityStatus = IndexabilityChecks.getReasonsText(lastUrl);
		values.add(IndexabilityChecks.getIndexability(indexabilityStatus));
		values.add(indexabilityStatus);
		
		values.add(lastUrl.getSeoPath());
		values.add(HttpStatusChecks.isConnectionError(lastUrl) ? "" : lastUrl.getStatusCode());
		values.add(lastUrl.getReasonPhrase());
		values.add(result.getSeoPath());
		values.add(result.getStatusCode());
		values.add(result.getReasonPhrase());
		values.add(rule.getTypeLabel(result));
		values.add(rule.getDetail(result));
		values.addAll(chain);
		
		// The chain keeps the counted total, not the number of cells, and writeChainIfNeeded
		// compares that total with the threshold.
		return new RedirectChain(redirectCounts.getTotal(), values, loop);
	}
	
	/**
	 * Returns the page itself, or a placeholder with status code -1 when its
	 * target has not been crawled.
	 */
	private UrlRecord resolveTarget(UrlRecord url) {
		UrlRecord targetUrl = url;
		UrlRecord nextUrl = getNextPage(targetUrl);
		
		// When the target was crawled, the page itself is returned; the loop in buildChain then
		// moves on and resolves the next hop.
		if (nextUrl == null) {
			String urlStr = rule.getTarget(url);
			
			if (urlStr != null) {
				// The placeholder carries the uncrawled target URL with response code -1, so the
				// final columns name where the chain points even though that page has no data.
				targetUrl = new MemorySpiderUrl(urlStr, url.getCrawlContext());
				((MemorySpiderUrl) targetUrl).setResponseCode(-1);
			}
		}
		
		return targetUrl;
	}
	
	private void writeSourceRow(GridFileWriter out, final String rel, final List<Object> row) {
		List<Object> values = new LinkedList<>(row);
		values.add(3, rel);
		out.writeValueLine(values);                
		checkCancelled(out);
	}
	
	private void writeRowsForPage(GridFileWriter out, UrlRecord result, final List<Object> row) {
		LinkEntries entries = new LinkEntries(result.getCrawlContext().getLinkStorage().getInlinks(result.getEncodedUrl()));
		
		// A page with no inlinks still gets one row, with an empty source.
		if (!entries.getLinks().isEmpty()) {
			
			for (Link link : entries.getLinks()) {
				writeSourceRow(out, link.getSourceUrl(), row);
			}
		}
		else {
			writeSourceRow(out, "", row);
		}
	}
	
	private void writeChainIfNeeded(GridFileWriter out, UrlRecord result, RedirectChain chain) {
		// Loops are written whatever their length; other chains are written only once the counted
		// total reaches the threshold.
		if (chain.getRedirectCount() >= rule.getThreshold() || chain.isLoop()) {
			writeRowsForPage(out, result, chain.getValues());
		}
	}
	
	private void writeListModeChain(GridFileWriter out, UrlRecord result, RedirectChain chain) {
		// Depth 0 limits output to the listed URLs themselves, not to pages reached from them, and
		// these rows have no Source column.
		if (result.getDepth() == 0) {
			out.writeValueLine(chain.getValues());
		}
	}

	private void writeChainsForMode(GridFileWriter out) {
		List<UrlRecord> pages = new ArrayList<>();
		
		// List mode takes every page in the response code filter; spider mode gathers pages from
		// the three redirect filters and the canonicalised filter.
		if(mode == SpiderMode.LIST) {
			pages = setup.getResults().getElementFilter(ResponseCodeElement.responseCodeType, ResponseCodeElement.allFilter).copyUrls();
		}
		else {
			pages.addAll(setup.getResults().getElementFilter(ResponseCodeElement.responseCodeType, ResponseCodeElement.redirectionFilter).copyUrls());
			pages.addAll(setup.getResults().getElementFilter(ResponseCodeElement.responseCodeType, ResponseCodeElement.redirectJsFilter).copyUrls());
			pages.addAll(setup.getResults().getElementFilter(ResponseCodeElement.responseCodeType, ResponseCodeElement.metaRefreshFilter).copyUrls());
			pages.addAll(setup.getResults().getElementFilter(CanonicalsSeoElement.typeName, CanonicalsSeoElement.canonicalisedKey).copyUrls());
		}
		
		writeChains(out, pages);
	}

	public void writeChains(GridFileWriter out, final List<UrlRecord> result) {
		for (int i = 0; i < result.size(); i++) {
			SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, i + 1, result.size());
			setup.getProgressSink().onProgress(update);

			UrlRecord elem = result.get(i);

			RedirectChain chain = buildChain(elem);
			log2.debug(() -> "Redirect chain for " + elem.getEncodedUrl() + ": " + chain);

			// In spider mode the rule must also accept the page's inlinks; in list mode that check
			// is not applied.
			if (rule.isReportable(elem) && mode == SpiderMode.SPIDER) {
				writeChainIfNeeded(out, elem, chain);
			}
			else if (mode == SpiderMode.LIST) {
				writeListModeChain(out, elem, chain);
			}

			checkCancelled(out);
		}
	}	
}
