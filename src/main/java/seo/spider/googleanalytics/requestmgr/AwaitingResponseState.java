package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

/**
 * A request of the slice has been sent and its response is awaited. Each response is handled and
 * the next page or batch requested, until the slice is done. A pause waits for the outstanding
 * response in PausedAwaitingResponseState; a failure pauses, so a resume asks again.
 */
public class AwaitingResponseState extends GaRequestMgrState {
  private static final Logger log = LogManager.getLogger(AwaitingResponseState.class);

  private final GaRequestSlice request;

  public AwaitingResponseState(StateContext context, GaRequestSlice request) {
    super("GARequestMgrAwaitingGAServiceResponseState", context);
    this.request = request;
  }

  @Override
  public boolean isAwaitingResponse() {
    return true;
  }

  @Override
  public void onSuccessResponse(GaData gaData) {
    handleRows(request, gaData);
    request.advance(countRows(gaData), gaData.getTotalResults() == null ? 0 : gaData.getTotalResults());
    if (request.isDone()) {
      finishSlice(request);
    } else {
      requestSlice(request);
    }
  }

  @Override
  public void onFailureResponse(String msg) {
    log.error("GA request failed: {}", msg);
    context.setState(new PausedState(context, request));
  }

  @Override
  public void onPauseGetData() {
    context.setState(new PausedAwaitingResponseState(context, request));
  }

  @Override
  public void onResumeRequesting(GAAccountConfig view, SpiderGAConfig config, String domainFilter,
      GAApiRequestObserver progressReporter) {
    if (request.configChanged(view, config)) {
      // The outstanding response belongs to the old settings
      context.getResponseHandler().ignoreNextResponse();
      GaRequestSlice resumed = new GaRequestSlice(request.getAnalytics(), request.getSharedState(), view, config, progressReporter);
      if (resumed.isDone()) {
        finishSlice(resumed);
      } else {
        requestSlice(resumed);
        context.setState(new AwaitingResponseState(context, resumed));
      }
    }
  }

  @Override
  public void onClearGaData() {
    context.getResponseHandler().ignoreNextResponse();
    context.setState(new AuthorisedState(context, request.getAnalytics()));
  }
}
