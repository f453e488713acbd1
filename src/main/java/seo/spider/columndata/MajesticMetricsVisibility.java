/*
 * When Majestic is enabled, reveals the columns of every enabled metric and adds each newly shown
 * column to visitor once. Every column name must already be in the map. When Majestic is disabled,
 * nothing changes.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderMajesticConfig;

public class MajesticMetricsVisibility {
  public static void showMajesticMetrics(SpiderMajesticConfig majesticConfig, Map<String, DisplayColumn> map, List<DisplayColumn> visitor) {
    if (majesticConfig.isEnabled()) {
      for (MajesticMetricsItem metric : majesticConfig.getEnabledColumns()) {
        for (String columnName : metric.getColumnNames()) {
          DisplayColumn column = map.get(columnName);
          if (! column.isVisible()) {
            column.setVisible(true);
            visitor.add(column);
          }
        }
      }
    }
  }
}
