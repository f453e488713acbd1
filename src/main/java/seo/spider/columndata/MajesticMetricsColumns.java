/*
 * Builds the display columns for every MajesticMetricsItem value and appends them to the given
 * list. A metric's columns are visible only when Majestic is enabled and the config's enabled
 * columns contain that metric. getExactMetrics returns a fixed list of four exact metrics.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.List;

import seo.spider.config.SpiderMajesticConfig;

public class MajesticMetricsColumns {
  public static void addMajesticColumns(SpiderMajesticConfig majesticConfig, List<DisplayColumn> columns) {
    for (MajesticMetricsItem metric: getAllMetrics()) {
      List<DisplayColumn> metricColumns = metric.getColumns();
      boolean isVisible = majesticConfig.isEnabled() && majesticConfig.getEnabledColumns().contains(metric);
      // All columns of one metric share a single visibility value.
      metricColumns.forEach(column -> column.setVisible(isVisible));
      columns.addAll(metricColumns);
    }
  }

  public static List<MajesticMetricsItem> getExactMetrics() {
    return Arrays.asList(
        MajesticMetricsItem.EXTERNAL_BACKLINKS_EXACT,
        MajesticMetricsItem.REFERRING_DOMAINS_EXACT,
        MajesticMetricsItem.TRUST_FLOW_EXACT,
        MajesticMetricsItem.CITATION_FLOW_EXACT
    );
  }

  public static List<MajesticMetricsItem> getAllMetrics() {
    return Arrays.asList(MajesticMetricsItem.values());
  }
}
