/*
 * Drives page speed column visibility from the page speed configuration. One method reveals the
 * columns of active metrics in an existing column map, and the other builds fresh columns whose
 * visibility follows the configuration.
 */
package seo.spider.columndata;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seo.spider.config.SpiderPageSpeedConfig;

public class PageSpeedColumnVisibility
{
	public static void addVisiblePageSpeedColumns(SpiderPageSpeedConfig pageSpeedConfig,
			Map<String, DisplayColumn> columnNameMap, List<DisplayColumn> orderedRebuiltColumns)
	{
		Set<PageSpeedMetricsItem> metrics = pageSpeedConfig.getMetrics();
		if (pageSpeedConfig.getEnabled())
		{
			for (PageSpeedMetricsItem item : metrics)
			{
				DisplayColumn column = columnNameMap.get(item.getColumnName());
				// Metrics that have no column in the map are skipped instead of failing.
				if (column != null && !column.isVisible())
				{
					column.setVisible(true);
					orderedRebuiltColumns.add(column);
				}
			}
		}
	}

	/**
	 * The metrics argument decides which columns are created, in its iteration order. The
	 * configuration only decides visibility: a column is visible when the feature is enabled and
	 * its item is in the active set.
	 */
	public static void updatePageSpeedColumns(SpiderPageSpeedConfig pageSpeedConfig, Collection<PageSpeedMetricsItem> metrics,
			List<DisplayColumn> columns)
	{
		Set<PageSpeedMetricsItem> activeMetrics = pageSpeedConfig.getMetrics();
		for (PageSpeedMetricsItem pageSpeedMetricsItem : metrics)
		{
			DisplayColumn col = pageSpeedMetricsItem.createColumn();
			col.setVisible(pageSpeedConfig.getEnabled() && activeMetrics.contains(pageSpeedMetricsItem));
			columns.add(col);
		}
	}
}
