package seo.spider.columndata;

import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * How close, in percent, the nearest near-duplicate of the page is.
 */
public class ClosestSimilarityMatchColumn extends DisplayColumn
{
	public ClosestSimilarityMatchColumn()
	{
		super("Closest Similarity Match", 150);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		int percentage = SimilarUrlsStorage.getPosition(record);
		// -1 means near-duplicate analysis has stored nothing for the page.
		return percentage == -1 ? null : Integer.valueOf(percentage);
	}

	@Override
	public String format(Object data)
	{
		return data + "%";
	}
}
