/*
 * A filter report whose usesLinkEntries answer is true; otherwise it matches ExcludeFilterReport.
 */
package seo.spider.reports;

import seo.spider.seoelements.SeoElementFilterKey;

public class IncludeFilterReport extends FilterReport
{
	public IncludeFilterReport(String reportName, SeoElementFilterKey filter)
	{
		super(reportName, filter);
	}

	@Override
	public boolean usesLinkEntries()
	{
		return true;
	}
}
