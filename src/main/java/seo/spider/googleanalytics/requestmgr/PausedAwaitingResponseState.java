/*
 * Handles a pause that came while a GA request was still outstanding, and the held slice is the
 * one whose response is pending. When that response arrives it is processed and the slice
 * advanced, but the state moves to PausedState instead of sending the next page. Resume returns to
 * AwaitingResponseState, while clearing or a config change first marks the pending response to be
 * ignored by ResponseDispatcher.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Plugin state in which a request has been sent to the Google Analytics Reporting API server,
 * but the plugin is "paused":
 *
 * once a response is received, it will be handled but no subsequent request will be dispatched (change state to "Paused").
 */
public class PausedAwaitingResponseState extends GaRequestMgrState {
  private static final Logger log = LogManager.getLogger(PausedAwaitingResponseState.class);
  private final GaRequestSlice request;

  public PausedAwaitingResponseState(StateContext context, GaRequestSlice request) {
    super("GARequestMgrPausedAwaitingGAServiceResponseState", context);
    this.request = request;
  }

  @Override
  public void onResumeRequesting(GAAccountConfig view,
                                  SpiderGAConfig config,
                                  String domainFilter,
                                  GAApiRequestObserver progressReporter) {
    // With unchanged settings no new request is sent, since the outstanding one will still answer
    // for this slice.
    GaRequestSlice resumeSlice = request;

    // todo combine the duplicated config-changed code
    // check for config changes, and ignore any previous response
    if (request.configChanged(view, config)) {
      // A changed view or config starts a new slice that keeps the client and shared state. The
      // old response still on its way is dropped so its rows never land in the new slice, and the
      // new request goes out at once.
      resumeSlice = new GaRequestSlice(request.getAnalytics(), request.getSharedState(), view, config, progressReporter);
      context.getResponseHandler().ignoreNextResponse();
      requestSlice(resumeSlice);
    }
    context.setState(new AwaitingResponseState(context, resumeSlice));

  }

  @Override
  public void onSuccessResponse(GaData gaData) {
    log.info(() -> "numRowsRead: "  + NumberFormat.DEV.format(countRows(gaData)) + ", "
                    + "Items Per Page: "      + NumberFormat.DEV.format(gaData.getItemsPerPage()) + ", "
                    + "Total Results: "       + NumberFormat.DEV.format(gaData.getTotalResults())
    );
    handleRows(request, gaData);
    // Advancing by the rows actually received, against the server's total, lets a later resume in
    // PausedState ask for the page after this one.
    request.advance(countRows(gaData), gaData.getTotalResults());
    context.setState(new PausedState(context, request));
  }

  @Override
  public void onFailureResponse(String msg) {
    // On failure the slice is not advanced, so a later resume asks for the same page again.
    context.setState(new PausedState(context, request));
  }

  @Override
  public void onClearGaData() {
    // The outstanding response belongs to the cleared run, so it is marked to be ignored before
    // returning to AuthorisedState.
    context.getResponseHandler().ignoreNextResponse();
    context.setState(new AuthorisedState(context, request.getAnalytics()));
  }

}
