/*
 * Holds fixed metric selections and two helpers: one folds the configured metrics into a single
 * bit value, and the other builds one column for every known metric item.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import seo.spider.config.SpiderMozscapeConfig;

public class MozscapeDefaults
{
	/**
	 * The lists are wrapped as unmodifiable, so callers cannot change these shared defaults.
	 */
	public static final List<MozscapeMetricsItem> CANONICAL_URL_METRICS = Collections.unmodifiableList(
			Arrays.asList(MozscapeMetricsItem.CANONICAL_URL));
	public static final List<MozscapeMetricsItem> AUTHORITY_METRICS  =Collections.unmodifiableList( Arrays.asList(MozscapeMetricsItem.PAGE_AUTHORITY_EXACT,
			MozscapeMetricsItem.EXTERNAL_EQUITY_LINKS_EXACT));

	/**
	 * ORs together the bit flag of each configured metric. An empty list gives 0, and flags 1 and
	 * 4 give 5. A repeated metric changes nothing, because OR-ing the same bit again has no
	 * effect.
	 */
	public static long metricsBitmask(SpiderMozscapeConfig config)
	{
		long total = 0;
		for (MozscapeMetricsItem metric : config.getMetrics())
		{
			total = total | metric.getBitFlag();
		}
		return total;
	}

	public static void addMozscapeColumns(SpiderMozscapeConfig mozConfig, List<DisplayColumn> columns)
	{
		// Creates a column for every metric item in declaration order, so the list always holds
		// all metrics. The configuration only decides which of them start visible.
		for ( MozscapeMetricsItem metric : Arrays.asList(MozscapeMetricsItem.values()))
		{
			DisplayColumn col = metric.createColumn();
			col.setVisible(mozConfig.getEnabled() && mozConfig.getMetrics().contains(metric));
			columns.add(col);
		}
	}
}
