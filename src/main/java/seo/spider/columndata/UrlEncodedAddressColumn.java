/*
 * A "URL Encoded Address" column of width 500 that shows the record's percent-encoded address.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class UrlEncodedAddressColumn extends DisplayColumn
{
	public UrlEncodedAddressColumn()
	{
		super("URL Encoded Address", 500);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		return record.getEncodedUrl();
	}
}
