/*
 * A chain report titled Redirects, using a RedirectFilter with the given minimum chain count.
 */
package seo.spider.reports;

import seo.spider.ui.SpiderMode;

public class RedirectsReport extends ChainReport
{


	public RedirectsReport(ResultsReport results, SpiderMode spiderMode, int minimumChains)
	{
		super("Redirects", results, new RedirectFilter(minimumChains), spiderMode);
	}


}
