/*
 * A column of width 100 that shows the localized status name of the URL's page speed record, using
 * FunctionColumn.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.messages.UiStrings;
import seo.spider.results.ResultsStorage;

public class LocalizedResultFieldColumn extends FunctionColumn
{
	public LocalizedResultFieldColumn()
	{
		super(UiStrings.getPageSpeedColumnStatus(), ResultsStorage::getPageSpeedStore,
				record -> record.getStatus().getLocalizedName(), 100);
	}
}
