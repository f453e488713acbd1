/*
 * Lets an implementer handle a read through one complete() callback. Both successful and failed
 * reads end up in complete(), while start and per-URL updates are ignored by default.
 */
package seo.spider.io;

public interface CompletionListener extends ReadListener {
  /**
   * Reading finished, whether it succeeded or failed.
   */
  void complete();

  @SuppressWarnings("unused")
  @Override
  default void readComplete(int completedToPosition, String urlAtCurrentPosition) {
    complete();
  }

  @SuppressWarnings("unused")
  @Override
  default void readFailed(String urlAtCurrentPosition) {
    complete();
  }

  @SuppressWarnings("unused")
  @Override
  default void readStarted() {
  }

  @SuppressWarnings("unused")
  @Override
  default void readUpdate(String url) {
  }
}
