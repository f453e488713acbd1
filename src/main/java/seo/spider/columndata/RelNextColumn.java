/*
 * Column n shows the getLang value of the record's n-th rel next link, or an empty string when the
 * record has fewer links.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class RelNextColumn extends DisplayColumn
{
	private final int index;

	public RelNextColumn(int number, boolean enabled)
	{
		super(buildName(number), "rel=\"next\"", 500,enabled);
		// Converts the one-based number to a zero-based list index: number 2 reads element 1.
		this.index = number - 1;
	}

	public RelNextColumn(int number)
	{
		this( number, true);
	}

	public static String buildName(int number)
	{
		// PaginationDisplayManager builds the same name to find this column in the map, so the format must
		// stay identical.
		return "rel=\"next\" " + number;
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		String relnext = "";
		if (index < record.getRelNextHtmlLinks().size())
		{
			relnext = record.getRelNextHtmlLinks().get(index).getLang();
		}
		return relnext;
	}

}
