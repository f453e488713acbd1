/*
 * Sits between the GA request sender and the manager. Each success or error callback is wrapped in
 * a task and queued on the manager's executor. There the task checks the one-shot ignoreNext flag
 * before forwarding.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.service.GaResponseListener;

/**
 * Dispatches GA service responses to the target on the executor, optionally ignoring the next one
 */
public class ResponseDispatcher implements GaResponseListener {
  static final Logger log = LogManager.getLogger(ResponseDispatcher.class.getName());
  final GaResponseListener target;
  private final ExecutorService executor;
  /**
   * One-shot flag: the next task to run, whether success or failure, clears it instead of
   * forwarding. Repeated calls do not stack, so only one response is skipped.
   */
  boolean ignoreNext = false;

  ResponseDispatcher(ExecutorService executor, GaResponseListener mgr) {
    this.executor = executor;
    this.target = mgr;
  }

  public void ignoreNextResponse() {
    log.info("Setting to ignore next GA Service Response");
    ignoreNext = true;
  }

  @Override
  public void onData(GaData gaData) {
    executor.execute(new SuccessResponseTask(this, gaData));
  }

  @Override
  public void onError(String msg) {
    executor.execute(new FailureResponseTask(this, msg));
  }
}
