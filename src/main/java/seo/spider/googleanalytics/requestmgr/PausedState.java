/*
 * Paused with no request outstanding. On resume it either sends the next request for the held
 * slice and waits in AwaitingResponseState, or, when the slice reports it is done, hands it to
 * finishSlice. Clearing returns to AuthorisedState with the same client.
 */
package seo.spider.googleanalytics.requestmgr;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

public class PausedState extends GaRequestMgrState {
  private static final Logger log = LogManager.getLogger(PausedState.class);
  private final GaRequestSlice request;

  public PausedState(StateContext context, GaRequestSlice request) {
    super("GARequestMgrPausedState", context);
    this.request = request;

  }

  @Override
  public void onResumeRequesting(GAAccountConfig view,
                                 SpiderGAConfig config,
                                 String domainFilter,
                                 GAApiRequestObserver progressReporter) {
    GaRequestSlice resumed = request;
    // A changed view or config starts a fresh slice. Nothing is pending in this state, so no
    // response needs to be ignored.
    if (request.configChanged(view, config)) {
      resumed = new GaRequestSlice(request.getAnalytics(), request.getSharedState(), view, config, progressReporter);
    }

    if (!resumed.isDone()) {
      requestSlice(resumed);
      context.setState(new AwaitingResponseState(context, resumed));
    } else {
      log.info("Finished all requests");
      finishSlice(resumed);
    }
  }

  @Override
  public void onClearGaData() {
    context.setState(new AuthorisedState(context, request.getAnalytics()));
  }
}
