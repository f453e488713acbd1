/*
 * Column showing one Moz metric for a URL, fetched through MozData.getMetricValue with the metric
 * item the column was built from. The column is 200 wide.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.api.moz.MozData;
import uk.co.mivotor.seospider.api.moz.MozRequestLevel;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MozColumn extends DisplayColumn {
  private final MozscapeMetricsItem metric;

  public MozColumn(MozscapeMetricsItem metric) {
    super(buildName(metric.getColumnName(), metric.getRequestLevel()), 200);
    this.metric = metric;
  }

  /**
   * The name is "Moz ", the metric's column name, " - ", and the request level's column name;
   * metric "X" at a level named "Y" gives "Moz X - Y".
   */
  public static String buildName(String mozColumnName, MozRequestLevel requestLevel) {
    StringBuilder builder = new StringBuilder();
    builder.append("Moz ");
    builder.append(mozColumnName);
    builder.append(" - ");
    builder.append(requestLevel.getColumnName());
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return MozData.getMetricValue(result, this.metric);
  }
}
