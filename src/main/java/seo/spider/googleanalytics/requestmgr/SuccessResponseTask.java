/*
 * Queued task that delivers one successful GA response to the manager, unless the dispatcher was
 * told to skip it, in which case it resets the flag instead.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

class SuccessResponseTask implements Runnable {
  final GaData data;
  final ResponseDispatcher owner;

  SuccessResponseTask(ResponseDispatcher owner, GaData data) {
    this.owner = owner;
    this.data = data;
  }

  @Override
  public void run() {
    // Logged before the check, so skipped responses still appear in the log.
    ResponseDispatcher.log.info("GA Service Success Response: {}", data.getColumnHeaders());
    if (!owner.ignoreNext) {
      owner.target.onData(data);
    } else {
      ResponseDispatcher.log.info("Ignoring GA Service Success Response");
      owner.ignoreNext = false;
    }
  }
}
