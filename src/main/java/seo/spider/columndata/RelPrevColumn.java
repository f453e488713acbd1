/*
 * Column n shows the getLang value of the record's n-th rel prev link, or an empty string when the
 * record has fewer links.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class RelPrevColumn extends DisplayColumn
{
	private final int index;

	public RelPrevColumn(int number, boolean enabled)
	{
		super(buildName(number), "rel=\"prev\"", 500, enabled);
		// Converts the one-based number to a zero-based list index: number 2 reads element 1.
		this.index = number - 1;
	}

	public RelPrevColumn(int number)
	{
		this(number, true);
	}

	public static String buildName(int number)
	{
		// PaginationDisplayManager builds the same name to look up this column, so the text must match
		// exactly.
		return "rel=\"prev\" " + number;
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		String relnext = "";
		if (index < record.getStructuredDataTypes().size())
		{
			relnext = record.getStructuredDataTypes().get(index).getLang();
		}
		return relnext;
	}
}
