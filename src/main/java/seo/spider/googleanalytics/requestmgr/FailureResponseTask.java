/*
 * Queued task that forwards one GA error message to the manager. When the dispatcher's ignore flag
 * is set, it logs and drops the message and clears the flag instead.
 */
package seo.spider.googleanalytics.requestmgr;

class FailureResponseTask implements  Runnable {
  final String message;
  final ResponseDispatcher owner;

  FailureResponseTask(ResponseDispatcher owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public void run() {
    if (!owner.ignoreNext) {
      owner.target.onError(message);
    } else {
      ResponseDispatcher.log.info("Ignoring GA Service Failure Response: {}", message);
      owner.ignoreNext = false;
    }
  }
}
