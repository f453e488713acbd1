/*
 * Shows a URL's position from SearchConsoleData, formatted to two decimal places. The no-argument
 * constructor makes the column visible, and the other constructor lets the caller choose.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.ui.DoubleDisplay;
import seo.spider.google.searchconsole.SearchConsoleData;

public class PositionColumn extends DisplayColumn
{
	public PositionColumn(boolean visible)
	{
		super("Position", "Position", 100, visible);
	}

	public PositionColumn()
	{
		this(true);
	}

	@Override
	public String format(Object data)
	{
		// The value goes straight to TWO_DP_FORMATTER, so it must be a type that formatter
		// accepts.
		return DoubleDisplay.TWO_DP_FORMATTER.format(data);
	}

	@Override
	protected Object computeValue(UrlRecord url)
	{
		return SearchConsoleData.getPosition(url);
	}
}
