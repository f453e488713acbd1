/*
 * Commands the GA integration sends to the request manager: authorising, starting, pausing,
 * resuming and stopping requests for a view and configuration, and a check for an outstanding
 * response.
 */
package seo.spider.googleanalytics.requestmgr;

import java.util.List;

import com.google.api.services.analytics.Analytics;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

/**
 * The calls the GA integration makes on the request manager.
 */
public interface GaRequestMgrListener {

  void setProgressReporter(GAApiRequestObserver caller);

  void authorize(Analytics analytics);

  void startSpider();

  void startRequesting(GAAccountConfig newAccount, SpiderGAConfig newConfig, List<String> startUrls);

  void stopRequesting();

  void resumeRequesting(GAAccountConfig newAccount, SpiderGAConfig newConfig, List<String> startUrls);

  void pauseRequesting();

  void deAuthorize();

  /**
   * Tells whether a sent request's answer has not yet been handled.
   */
  boolean isAwaitingResponse();
}
