/*
 * Serializable holder that maps URL strings to their GAUrlMetrics and exposes the mappings as a
 * live entry set backed by the map.
 */
package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class GAMetricsTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private Map<String, GAUrlMetrics> mTable;

  private int mMaxUrlLen = 30;

  public GAMetricsTable() {
    super();
  }

  public Set<Map.Entry<String, GAUrlMetrics>> getEntries() {

    return mTable.entrySet();

  }

}
