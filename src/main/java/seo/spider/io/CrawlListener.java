/*
 * Receives the crawl start, text messages, and progress as completed urls out of the total.
 */
package seo.spider.io;

public interface CrawlListener {
  void onStart();

  void onMessage(String message);

  void onProgress(int completed, int totalUrls);
}
