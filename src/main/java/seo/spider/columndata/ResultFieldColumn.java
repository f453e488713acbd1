/*
 * A column of width 100 that shows the error text of the URL's page speed record, using
 * FunctionColumn with a storage accessor and a field accessor.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import seo.spider.results.ResultsStorage;

public class ResultFieldColumn extends FunctionColumn
{

	public ResultFieldColumn()
	{
		super(UiStrings.getPageSpeedColumnError(),
				ResultsStorage::getPageSpeedStore,
				AhrefsMetricsRecord::getError, 100);
	}
}
