/*
 * A chain rule that follows redirects and canonicals together by passing each question to one of
 * two inner rules. selectFilter picks the redirect rule when it has a target, otherwise the
 * canonical rule when that has one, otherwise none. Each accessor then asks the chosen rule. With
 * no rule chosen they fall back to null for the target, an empty string for labels and an empty
 * link list.
 */
package seo.spider.reports;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;

public class RedirectCanonicalFilter extends AbstractChainRule
{
	private final AbstractChainRule redirectFilter;
	private final AbstractChainRule metaFilter;

	/**
	 * The minimum chain count goes to this rule and to the redirect rule; CanonicalRule is built
	 * without one.
	 */
	public RedirectCanonicalFilter(int minimumChains)
	{
		super(minimumChains);
		redirectFilter = new RedirectFilter(minimumChains);
		metaFilter = new CanonicalRule();
	}

	@Override public String getChainType()
	{
		return "Redirects/Canonicals";
	}

	@Override public boolean hasTarget(UrlRecord page)
	{
		return redirectFilter.hasTarget(page) || metaFilter.hasTarget(page);
	}

	@Override public String getTarget(UrlRecord page)
	{
		// Stays null when neither inner rule has a target for the page.
		String target = null;

		ChainRule filter = selectFilter(page);

		if(filter != null) {
			target = filter.getTarget(page);
		}

		return target;
	}

	@Override public String getTypeLabel(UrlRecord page)
	{
		String type = "";
		ChainRule filter = selectFilter(page);

		if(filter != null) {
			type = filter.getTypeLabel(page);
		}

		return type;
	}

	@Override public String getDetail(UrlRecord page)
	{
		String detail = "";
		ChainRule filter = selectFilter(page);

		if(filter != null) {
			detail = filter.getDetail(page);
		}

		return detail;
	}

	@Override public boolean includesTempRedirects()
	{
		return true;
	}

	@Override List<Link> getLinks(UrlRecord page)
	{
		AbstractChainRule filter = selectFilter(page);
		return filter != null ? filter.getLinks(page) : Collections.emptyList();
	}

	private AbstractChainRule selectFilter(UrlRecord page)
	{
		//redirects take priority over canonicals
		AbstractChainRule filter = null;
		if(redirectFilter.hasTarget(page)) {
			filter = redirectFilter;
		} else if(metaFilter.hasTarget(page)) {
			filter = metaFilter;
		}

		return filter;
	}
}
