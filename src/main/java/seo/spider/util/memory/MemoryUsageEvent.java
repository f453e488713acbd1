/*
 * Carries one sample's results from MemoryUsage to its MemoryListener: the rolling post-collection
 * average, the post-collection peak and the history, all as whole percentages. Only the average
 * has a getter; the peak and history appear only in toString.
 */
package seo.spider.util.memory;

import java.util.List;

public class MemoryUsageEvent {

  private final int memoryUsage;
  private final int peakMemoryUsage;
  private final List<Integer> memoryUsageHistory;

  public MemoryUsageEvent(int memoryUsage, int peakMemoryUsage,
    List<Integer> memoryUsageHistory) {
    this.memoryUsage = memoryUsage;
    this.peakMemoryUsage = peakMemoryUsage;
    // The list is stored as given; MemoryUsage always passes a fresh copy.
    this.memoryUsageHistory = memoryUsageHistory;
  }

  public int getMemoryUsage() {
    return memoryUsage;
  }

  @Override
  public String toString() {
    return "MemoryUsage [" + "mMemoryUsage=" + memoryUsage + "%"
      + ", mPeakMemoryUsage=" + peakMemoryUsage + "%"
      + ", mMemoryUsageHistory=" + memoryUsageHistory + "]";
  }

}
