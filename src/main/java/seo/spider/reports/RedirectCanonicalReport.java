/*
 * A chain report titled Redirect and Canonical, driven by a RedirectCanonicalFilter built with the
 * given minimum chain count.
 */
package seo.spider.reports;

import seo.spider.ui.SpiderMode;

public class RedirectCanonicalReport extends ChainReport
{
	public RedirectCanonicalReport(ResultsReport results, SpiderMode spiderMode, int minimumChains)
	{
		super("Redirect and Canonical", results, new RedirectCanonicalFilter(minimumChains), spiderMode);
	}
}
