/*
 * Final state of the GA request manager once every slice is done. It keeps the Analytics client,
 * so clearing data or completing the spider drops back to AuthorisedState without authorising
 * again. Deauthorising goes to NotAuthorisedState, and pause and resume calls are ignored.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

/**
 * State in which there is no current Google plugin request and there is data
 */
public class FinishedState extends GaRequestMgrState {
  /**
   * Used only to hand the same client to the next AuthorisedState.
   */
  private final Analytics analytics;

  public FinishedState(StateContext context, Analytics analytics) {
    super("GARequestMgrFinishedState", context);
    this.analytics = analytics;
  }

  @Override
  public void onDeAuthorize() {
    context.setState(new NotAuthorisedState(context));
  }

  @Override
  public void onPauseGetData() { }

  @Override
  public void onResumeRequesting(GAAccountConfig view,
                                 SpiderGAConfig config,
                                 String domainFilter,
                                 GAApiRequestObserver progressReporter) { }

  @Override
  public void onSpiderComplete() {
    context.setState(new AuthorisedState(context, analytics));
  }
  
  @Override
  public void onClearGaData() {
    context.setState(new AuthorisedState(context, analytics));
  }
}
