/*
 * A chain rule for redirects: a page has a target when it is itself a redirect or has redirect
 * links. The type label and detail come from the first redirect link. The links to follow are the
 * page's inlinks, read from its crawl's link storage.
 */
package seo.spider.reports;

import java.util.List;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;

public class RedirectFilter extends AbstractChainRule
{
	public RedirectFilter(int minimumChains)
	{
		super(minimumChains);
	}

	@Override public String getChainType()
	{
		return "Redirects";
	}

	@Override public boolean hasTarget(UrlRecord page)
	{
		return page.isRedirect() || !page.getRedirectLinks()
				.isEmpty();
	}

	@Override public String getTarget(UrlRecord page)
	{
		String target = null;

		if(hasTarget(page)) {
			target = page.getRedirectTarget().getUrl();
		}

		return target;
	}

	@Override public String getTypeLabel(UrlRecord page)
	{
		String type = "";

		// A page can be a redirect with no redirect links; then the label stays empty instead of
		// reading index 0.
		if(hasTarget(page) && !page.getRedirectLinks().isEmpty()) {
			type = ((Link) page.getRedirectLinks().get(0)).getType().toString();
		}

		return type;
	}

	@Override public String getDetail(UrlRecord page)
	{
		String detail = "";

		if(hasTarget(page) && !page.getRedirectLinks().isEmpty()) {
			detail = ((Link) page.getRedirectLinks().get(0)).getLang();
		}

		return detail;
	}

	@Override List<Link> getLinks(UrlRecord page)
	{
		return page.getCrawlContext()
				.getLinkStorage()
				.getInlinks(page.getEncodedUrl());
	}

	@Override public boolean includesTempRedirects()
	{
		return true;
	}

}
