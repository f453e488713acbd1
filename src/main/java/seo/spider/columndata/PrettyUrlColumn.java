/*
 * A "Pretty URL" column of width 500 that shows the record's pretty URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class PrettyUrlColumn extends DisplayColumn
{
	public PrettyUrlColumn()
	{
		super("Pretty URL", 500);
	}

	@Override
	protected Object computeValue(UrlRecord url)
	{
		// the page's display address is kept under getPrettyUrl (getDisplayUrl is the crawl's root)
		return url.getPrettyUrl();
	}

}
