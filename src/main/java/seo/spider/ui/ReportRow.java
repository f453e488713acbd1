/*
 * One detail-table row of audit values; getValue turns the value at a column index into a string
 * through ObjectUtils.
 */
package seo.spider.ui;

import java.util.List;

import uk.co.mivotor.utils.utils.ObjectUtils;

class ReportRow
{
	final List<? extends Object> values;

	public ReportRow(List<? extends Object> values)
	{
		this.values = values;
	}

	public String getValue(int ix)
	{
		return ObjectUtils.getString(values.get(ix));
	}
}
