/*
 * Column n shows the getLang value of the record's n-th HTTP rel prev link, or an empty string
 * when the record has fewer links.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class HttpRelPrevColumn extends DisplayColumn
{
	private final int index;

	public HttpRelPrevColumn(int number, boolean enabled)
	{
		super(buildName(number), "HTTP rel=\"prev\"", 500,enabled);
		// Converts the one-based number to a zero-based list index: number 2 reads element 1.
		this.index = number - 1;
	}

	public HttpRelPrevColumn(int number)
	{
		this(number, true);
	}

	public static String buildName(int number)
	{
		// PaginationDisplayManager builds the same name to look up this column, so the text must match
		// exactly.
		return "HTTP rel=\"prev\" " + number;
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		String httpPrev = "";
		if (index < record.getRelPrevHttpLinks().size())
		{
			httpPrev = record.getRelPrevHttpLinks().get(index).getLang();
		}
		return httpPrev;
	}
}
