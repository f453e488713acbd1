package seo.spider.reports;

import java.util.List;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * A rule to detect chains of redirections/canonicals
 * with helper methods supporting the derivation
 * of relevant properties.
 */
public abstract class AbstractChainRule implements ChainRule {

	private final int threshold;
	
	public AbstractChainRule(int threshold) {
		this.threshold = threshold;
	}
	
	@Override
	public final int getThreshold() {
		return threshold;
	}
	
	@Override
	public final boolean isReportable(final UrlRecord result) {
		// reportable when the page has no links or at least one internal link
		List<Link> links = getLinks(result);
		return links.isEmpty() || links.stream().anyMatch(Link::isInternal);
	}
	
	abstract List<Link> getLinks(final UrlRecord result);
}
