/*
 * Static accessors that read one URL's Search Console metrics from the crawl's stored API data by
 * string key.
 */
package seo.spider.google.searchconsole;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;

public class SearchConsoleData {
  public static Integer getClicks(final UrlRecord urlRecord) {
    return getMetric(urlRecord, "mClicks");
  }

  public static Double getClickThroughRate(final UrlRecord urlRecord) {
    return getMetric(urlRecord, "mClickThroughRate");
  }

  public static Integer getImpressions(final UrlRecord urlRecord) {
    return getMetric(urlRecord, "mImpressions");
  }

  public static Double getPosition(final UrlRecord urlRecord) {
    return getMetric(urlRecord, "mPosition");
  }

  @SuppressWarnings("unchecked")
  private static <T> T getMetric(final UrlRecord urlRecord, final String metricName) {
    AhrefsMetricsRecord record = urlRecord.getCrawlContext().getResults().getGscStore().getEntry(urlRecord.getEncodedUrl());
    return record == null ? null : (T) record.getValue(metricName);
  }
}
