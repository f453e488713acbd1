/*
 * Serializable list of GA metric items for one URL, read by index or count. toString writes each
 * item followed by a comma, so items a and b give "a,b,".
 */
package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.List;

import seo.spider.googleanalytics.metricitems.GAMetricItem;

public class GAUrlMetrics implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<GAMetricItem> mMetrics;

  public GAUrlMetrics() {
    super();
  }

  public GAMetricItem getMetric(int index) {
    return mMetrics.get(index);

  }

  public int getMetricCount() {
    return mMetrics.size();
  }

  @Override
  public String toString() {
    StringBuilder html = new StringBuilder();
    for (GAMetricItem metric : mMetrics) {
      html.append(metric.getItem());
      html.append(",");
    }
    return html.toString();
  }

}
