/*
 * Callbacks for each stage of a read: start, every url, success and failure.
 */
package seo.spider.io;

public interface ReadListener {
  void readStarted();

  void readUpdate(String url);

  /**
   * Read completed without error.
   */
  void readComplete(int completedToPosition, String firstUrl);

  void readFailed(String errorMessage);
}
