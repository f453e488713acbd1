/*
 * An "Inlink Count" column: every stored link pointing at the record, of any type, when internal
 * links are stored in the crawl configuration. Otherwise the cell is null.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.LinkStorage;

public class InlinkCountColumn extends DisplayColumn
{
	private final ResultsAccessor results;

	public InlinkCountColumn(ResultsAccessor results)
	{
		super("Inlink Count", 75);
		this.results = results;
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		boolean enabled = results.getConfigState().getCrawlConfig().getStoreInternalLinks();
		LinkStorage linkStorage = record.getCrawlContext().getLinkStorage();
		return enabled ? Integer.valueOf(linkStorage.getInlinks(record.getEncodedUrl()).size()) : null;
	}
}
