/*
 * Acts as a Consumer that multiplies the two first input delay fields of a metrics record by 1000,
 * and can be applied to many records in turn. accept simply delegates to scaleDelays. A field that
 * is missing from a record is left unchanged.
 */
package uk.co.mivotor.seospider.upgrade;

import java.util.function.Consumer;

import seo.spider.columndata.PageSpeedMetricsItem;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

public class PageSpeedDelayConverter implements Consumer<AhrefsMetricsRecord>
{

	public void scaleDelays(AhrefsMetricsRecord resultsRecord)
	{
		scaleDelay(resultsRecord, PageSpeedMetricsItem.LOADING_EXPERIENCE_FIRST_INPUT_DELAY.getFieldName());
		scaleDelay(resultsRecord, PageSpeedMetricsItem.ORIGIN_FIRST_INPUT_DELAY.getFieldName());
	}

	private static void scaleDelay(AhrefsMetricsRecord resultsRecord, String fieldName)
	{
		if (resultsRecord.hasKey(fieldName))
		{
			// The cast expects the stored value to be a Float. Any other type throws
			// ClassCastException.
			Float value = (Float) resultsRecord.getValue(fieldName);
			resultsRecord.remove(fieldName);
			// For example, a stored 0.25 is replaced with 250.0. The key is removed first and then
			// put back with the scaled value.
			resultsRecord.put(fieldName, Float.valueOf(value * 1000));
		}
	}

	@Override
	public void accept(AhrefsMetricsRecord resultsRecord)
	{
		scaleDelays(resultsRecord);
	}
}
