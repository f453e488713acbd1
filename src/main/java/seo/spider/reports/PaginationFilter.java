package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PaginationElement;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Finds the pages referenced through {@code rel=next} or {@code rel=prev},
 * leaving subclasses to decide which of them to include.
 */
abstract class PaginationFilter implements LinkReportStrategy {
	
	private final static Logger log = LogManager.getLogger(PaginationFilter.class);

	/**
	 * @return the pages referenced as {@code rel=next} or {@code rel=prev} that are included by the subclass
	 */
	@Override
	public List<UrlRecord> collectUrls(final ResultsManager results, final WasCancelledChecker checker) {
		return collectPages(results, checker);
	}
	
	@Override
	public boolean accepts(final String address) { return true; }
	
	@Override
	public boolean includePagination() { return true; }

	@Override
	public boolean showHreflang() { return false; }

	@Override
	public boolean showIndexability() { return false; }

	@Override
	public boolean includeAnchors() { return false; }

	@Override
	public boolean includeImages() { return false; }

	@Override
	public boolean includeStylesheets() { return false; }

	@Override
	public boolean includeScripts() { return false; }

	@Override
	public boolean includeFlash() { return false; }

	@Override
	public boolean includeResourceLinks() { return false; }

	@Override
	public boolean usesLinkEntries() { return true; }

	@Override
	public boolean showAnchor() { return true; }

	@Override
	public boolean includeAmpHtml() { return false; }

	@Override
	public boolean includeHrefs() { return false; }

	@Override
	public boolean includeInternal() { return true; }

	@Override
	public boolean showUnlinked() { return true; }

	@Override
	public boolean showFollow() { return true; }

	@Override
	public boolean includeCanonicals() { return false; }

	@Override
	public boolean includeSitemapXml() { return false; }

	@Override
	public boolean showAltText() { return true; }

	@Override
	public boolean includeAudio() { return false; }

	@Override
	public boolean includeIframes() { return false; }

	/**
	 * Decides whether a referenced page is included.
	 * 
	 * @param pageData the {@code UrlRecord} to be examined
	 * @param results the contextual resources of the crawl
	 * @return {@code true} if {@code pageData} should be included
	 */
	protected abstract boolean includePage(final UrlRecord pageData, final ResultsManager results);
	
	/**
	 * @return the included pages that form part of a {@code rel=next} and/or {@code rel=prev} sequence
	 */
	private List<UrlRecord> collectPages(final ResultsManager results, final WasCancelledChecker checker) {
		final Set<String> paginatedPageAddresses = findPaginatedUrls(results, checker);		
		final List<UrlRecord> pages = new LinkedList<>();

		for (final String address : paginatedPageAddresses) {
			UrlRecord page = results.getDataByUrl(address);
			
			if (page != null && includePage(page, results)) {
				pages.add(page);
			}
			
			checker.check();
		}
		
		return pages;
	}

	private Set<String> findPaginatedUrls(final ResultsManager results, final WasCancelledChecker checker) {
		log.info("Finding all pages referenced as a rel=prev or rel=next");
		
		final Set<String> paginatedSet = new HashSet<>();
		final ContentRequest pages = results.getElementFilter(PaginationElement.paginationType, PaginationElement.containsPaginationFilter);

		for (int i = 0; i < pages.size(); i++) {
			final UrlRecord pageData = pages.getUrl(i);
			pageData.getRelNextHtmlLinks().forEach(link -> paginatedSet.add(link.getDestinationUrl()));
			pageData.getStructuredDataTypes().forEach(link -> paginatedSet.add(link.getDestinationUrl()));
			checker.check();
		}
		
		log.info("Found {} next/prev links", paginatedSet.size());
		return paginatedSet;
	}
}
