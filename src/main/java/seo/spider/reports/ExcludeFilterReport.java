/*
 * A filter report whose usesLinkEntries answer is false; otherwise it matches IncludeFilterReport.
 */
package seo.spider.reports;

import seo.spider.seoelements.SeoElementFilterKey;

public class ExcludeFilterReport extends FilterReport
{
	public ExcludeFilterReport(String reportName, SeoElementFilterKey filter)
	{
		super(reportName, filter);
	}

	@Override
	public boolean usesLinkEntries()
	{
		return false;
	}
}
