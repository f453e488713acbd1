/*
 * Shows a URL's near-duplicate count, leaving the cell empty when no count is known.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.seospider.data.UrlRecord;

public class NearDuplicatesColumn extends DisplayColumn
{

	public NearDuplicatesColumn()
	{
		super("No. Near Duplicates", 100);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		Integer ret = null;
		int count = SimilarUrlsStorage.getSimilarCount(record);
		// A count of -1 means no count exists, and it becomes null instead of a number.
		if (count != -1)
		{
			ret = count;
		}
		return ret;
	}

	@Override
	public String format(Object data)
	{
		// Unboxes the value, so data must be an Integer. Negative values are shown as empty text.
		int i = (int) data;
		return i < 0 ? "" : String.valueOf(i);
	}

}
