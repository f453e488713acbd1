/*
 * When the metrics configuration is enabled, shows the column for each configured metric and
 * appends each newly shown column to the rebuilt order. When it is disabled, nothing changes.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderMozscapeConfig;

public class MozscapeColumnVisibility
{
	public static void addVisibleMozscapeColumns(SpiderMozscapeConfig mozConfig,
			Map<String, DisplayColumn> columnNameMap, List<DisplayColumn> orderedRebuiltColumns)
	{
		List<MozscapeMetricsItem> metrics = mozConfig.getMetrics();
		if (mozConfig.getEnabled())
		{
			for (MozscapeMetricsItem item : metrics)
			{
				// Every configured metric must have a column under this key, because there is no
				// null check before isVisible.
				DisplayColumn column = columnNameMap.get(columnKey(item));
				if (!column.isVisible())
				{
					column.setVisible(true);
					orderedRebuiltColumns.add(column);
				}
			}
		}
	}

	private static String columnKey(MozscapeMetricsItem metric)
	{
		// The key combines the metric's column name with its request level, so the same metric at
		// two levels maps to two columns.
		return MozColumn.buildName(metric.getColumnName(), metric.getRequestLevel());
	}

}
