/*
 * Front for the manager that GaRequestMgr.create hands out. The executor has one thread, so queued
 * commands run in submission order, interleaved with GA responses queued by ResponseDispatcher.
 * The caller returns before its command has run, so calling isAwaitingResponse right after
 * startRequesting may still see the old state.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import java.util.List;
import java.util.concurrent.ExecutorService;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

// Runs each call, except isAwaitingResponse, on the request executor so the wrapped manager is used from one thread
public class ThreadSafeRequestMgr implements GaRequestMgrListener {
  private final ExecutorService executor;
  private final GaRequestMgrListener delegate;

  /**
   * Package-private: instances come from GaRequestMgr.create, which passes in the same executor
   * the dispatcher uses.
   */
  ThreadSafeRequestMgr(GaRequestMgrListener delegate, ExecutorService executor) {
    this.delegate = delegate;
    this.executor = executor;
  }

  @Override
  public void setProgressReporter(GAApiRequestObserver caller) {
    executor.execute(() -> delegate.setProgressReporter(caller));
  }

  @Override
  public void authorize(Analytics analytics) {
    executor.execute(() -> delegate.authorize(analytics));
  }

  @Override
  public void startSpider() {
    executor.execute(() -> delegate.startSpider());
  }

  @Override
  public void deAuthorize() {
    executor.execute(() -> delegate.deAuthorize());
  }

  @Override
  public void startRequesting(GAAccountConfig newAccount, SpiderGAConfig newConfig, List<String> startUrls) {
    executor.execute(() -> delegate.startRequesting(newAccount, newConfig, startUrls));

  }

  @Override
  public void stopRequesting() {
    executor.execute(() -> delegate.stopRequesting());
  }

  @Override
  public void pauseRequesting() {
    executor.execute(() -> delegate.pauseRequesting());
  }

  @Override
  public void resumeRequesting(GAAccountConfig newAccount, SpiderGAConfig newConfig, List<String> startUrls) {
    executor.execute(() -> delegate.resumeRequesting(newAccount, newConfig, startUrls));
  }

  @Override
  public boolean isAwaitingResponse() {
    // Reads the delegate's state on the calling thread, without waiting for queued commands to
    // finish.
    return delegate.isAwaitingResponse();
  }
}
