/*
 * Defines canonical chains for ChainReport: a page has a next hop only when
 * CanonicalsSeoElement.hasOtherCanonical accepts it and it has canonical links, and the first of
 * those links supplies both the next URL and the detail value.
 */
package seo.spider.reports;

import java.util.ArrayList;

import java.util.List;

import seo.spider.results.LinkEntries;
import seo.spider.seoelements.CanonicalsSeoElement;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;

public class CanonicalRule extends AbstractChainRule {

	public CanonicalRule() {
		// With a threshold of 2, A canonicalised to B canonicalised to C counts A and B and is
		// written, while A to B alone counts one and is skipped unless it loops.
		super(2);
	}

	@Override
	public String getChainType() {
		return "Canonicals";
	}
	
	@Override
	public boolean hasTarget(UrlRecord elem) {
		return CanonicalsSeoElement.hasOtherCanonical((PageData) elem) && !elem.getCanonicalLinks().isEmpty();
	}

	@Override
	public String getTarget(UrlRecord elem) {
		String url = null;
		if (hasTarget(elem)) {
			url = elem.getCanonicalLinks().get(0).getDestinationUrl();
		}
		return url;
	}

	@Override
	public String getTypeLabel(UrlRecord elem) {
		String label = "";
		
		if (hasTarget(elem)) {
			label = "Canonical";
		}
		return label;
	}

	@Override
	public String getDetail(UrlRecord elem) {
		String detail = "";
		if (hasTarget(elem)) {
			detail = elem.getCanonicalLinks().get(0).getLang();
		}
		return detail;
	}

	@Override
	List<Link> getLinks(final UrlRecord result) {
		LinkEntries entries = new LinkEntries(result.getCrawlContext().getLinkStorage().getInlinks(result.getEncodedUrl()));
		return new ArrayList<>(entries.getAnchors());
	}
	
	@Override
	public boolean includesTempRedirects() {
		return false;
	}
}
