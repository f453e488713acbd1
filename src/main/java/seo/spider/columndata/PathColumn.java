/*
 * A "Path" column of width 400 that starts visible and whose computed value is always null.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class PathColumn extends DisplayColumn
{

	public PathColumn()
	{
		super("Path", "Path", 400, true);
	}

	@Override
	protected Object computeValue(UrlRecord urlRecord)
	{
		return null;
	}

}
