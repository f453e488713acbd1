/*
 * Starting state of the manager, before any Analytics client exists. Only an authorisation moves
 * it on, to AuthorisedState with that client. Start, resume, pause, clear and spider-complete
 * events are dropped rather than queued, so they must be sent again after authorising.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

/**
 * State in which GA plugin has not been authorized
 */
public class NotAuthorisedState extends GaRequestMgrState {
  public NotAuthorisedState(StateContext context) {
    super("GARequestMgrNotAuthorisedState", context);
  }

  @Override
  public void onAuthorize(Analytics analytics) {
    context.setState(new AuthorisedState(context, analytics));
  }

  /**
   * Without a client there is no slice to build, so a start request here is discarded and not
   * remembered for later.
   */
  @Override
  public void onStartRequesting(GAAccountConfig view,
                                SpiderGAConfig config,
                                String domainFilter,
                                GAApiRequestObserver progressReporter) {
    // NA
  }

  @Override
  public void onClearGaData() {
    // n/a
  }

  @Override
  public void onSpiderComplete() {
    // n/a
  }

  @Override
  public void onPauseGetData() {
    // n/a
  }

  @Override
  public void onResumeRequesting(GAAccountConfig view,
                                 SpiderGAConfig config,
                                 String domainFilter,
                                 GAApiRequestObserver progressReporter) {
    // n/a
  }
}
