/*
 * Column showing how many external outlinks a URL has, but only while the crawl config stores
 * external links.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

public class ExternalOutlinksColumn extends DisplayColumn
{
    private final ResultsAccessor context;

    public ExternalOutlinksColumn(ResultsAccessor context)
    {
        super("External Outlinks", 120);
        this.context = context;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        // The config is read on every call. When external links are not stored the result is null,
        // so no count is shown.
        return context.getConfigState().getCrawlConfig().getStoreExternalLinks() ? urlRecord.getOutboundLinkCounts().getExternalOutlinks() : null;
    }
}
