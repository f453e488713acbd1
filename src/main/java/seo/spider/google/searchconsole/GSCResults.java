/*
 * Serializable map from URL to its metrics, exposing only the entry set, which is a live view of
 * the map.
 */
package seo.spider.google.searchconsole;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class GSCResults implements Serializable {
  private static final long serialVersionUID = 1L;

  private Map<String, GSCUrlMetrics> mMap;

  public Set<Map.Entry<String, GSCUrlMetrics>> getEntries() {
    return mMap.entrySet();
  }
}
