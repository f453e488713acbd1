/*
 * A "Pos" column of width 100 that starts visible and whose computed value is always null.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class PosColumn extends DisplayColumn
{

	public PosColumn()
	{
		super("Pos", "Pos", 100, true);
	}

	@Override
	protected Object computeValue(UrlRecord urlRecord)
	{
		return null;
	}

}
