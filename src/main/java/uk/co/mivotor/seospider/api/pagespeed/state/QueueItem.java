/*
 * Pairs a queued url with the number of retries it has had; StateContext reads and bumps the
 * count, allowing at most two retries before the failure is published.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import uk.co.mivotor.seospider.data.UrlRecord;

class QueueItem {
  private final UrlRecord spiderUrl;
  private int retryCount = 0;

  QueueItem(UrlRecord spiderUrl) {
    this.spiderUrl = spiderUrl;
  }

  int getRetryCount() {
    return retryCount;
  }

  void incrementRetryCount() {
    retryCount++;
  }

  UrlRecord getSpiderUrl() {
    return spiderUrl;
  }

  @Override
  public String toString() {
    return "PageSpeedQueueItem [mCrawledSpiderUrl=" + spiderUrl.getEncodedUrl() + ", mRetryCount="
        + retryCount + "]";
  }
}
