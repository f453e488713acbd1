/*
 * Immutable, serializable metrics for one URL: clicks, impressions, click-through rate and average
 * position. The field names equal the keys SearchConsoleData reads, such as "mClicks"; toString
 * prints each with its value.
 */
package seo.spider.google.searchconsole;

import java.io.Serializable;

public class GSCUrlMetrics implements Serializable {

  private static final long serialVersionUID = 1L;

  private final int mClicks;
  private final double mClickThroughRate;
  private final int mImpressions;
  private final double mPosition;

  public GSCUrlMetrics(final int clicks, final double clickThroughRate, final int impressions, final double position) {
    mClicks = clicks;
    mClickThroughRate = clickThroughRate;
    mImpressions = impressions;
    mPosition = position;
  }

  @Override
  public String toString() {
    return "GSCUrlMetrics [mClicks=" + mClicks + ", mClickThroughRate=" + mClickThroughRate
           + ", mImpressions=" + mImpressions + ", mPosition=" + mPosition + "]";
  }

}
