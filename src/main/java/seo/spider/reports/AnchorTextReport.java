/*
 * Walks every url in ResponseCodeElement's all filter and turns on hyperlinks, internal ones
 * included, with the anchor and follow columns, while the other link kinds and columns keep the
 * interface's false defaults.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.List;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ResponseCodeElement;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Writes the hyperlinks of every crawled url with their anchor text.
 */
public class AnchorTextReport implements LinkReportStrategy
{
	@Override
	public List<UrlRecord> collectUrls(ResultsManager results, WasCancelledChecker wasCancelledChecker)
	{
		final List<UrlRecord> urls = new ArrayList<>();
		// Copies the filter's records into a new list, calling the cancellation checker once per
		// record.
		for (UrlRecord record : results.getElementFilter(ResponseCodeElement.responseCodeType, ResponseCodeElement.allFilter))
		{
			urls.add(record);
			wasCancelledChecker.check();
		}
		return urls;
	}

	@Override
	public boolean includeAnchors()
	{
		return true;
	}

	@Override
	public boolean showAnchor()
	{
		return true;
	}

	@Override
	public boolean includeInternal()
	{
		return true;
	}

	@Override
	public boolean showFollow()
	{
		return true;
	}
}
