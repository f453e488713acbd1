/*
 * Shows the sum of a record's meta robots tags and X-Robots-Tag entries; for example, 3 and 1 give
 * 4.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class DirectivesOccurrencesColumn extends DisplayColumn
{

	public DirectivesOccurrencesColumn()
	{
		super("Occurrences", 100);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		return record.getMetaRobotsTags().size() + record.getXRobotsTags().size();
	}

}
