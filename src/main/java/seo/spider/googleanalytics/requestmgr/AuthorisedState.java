/*
 * Idle state that holds an authorised Analytics client: starting or resuming builds a fresh
 * request slice with its own row count, then either finishes at once when the slice has nothing to
 * read or sends its first request and waits for the answer.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

/**
 * The manager has an Analytics client and nothing is being requested: a start (or resume) begins
 * a new slice of requests.
 */
public class AuthorisedState extends GaRequestMgrState {

  private final Analytics analytics;

  public AuthorisedState(StateContext context, Analytics analytics) {
    super("GARequestMgrAuthorisedState", context);
    this.analytics = analytics;
  }

  @Override
  public void onAuthorize(Analytics newAnalytics) {
    context.setState(new AuthorisedState(context, newAnalytics));
  }

  @Override
  public void onStartRequesting(GAAccountConfig view, SpiderGAConfig config, String domainFilter,
      GAApiRequestObserver progressReporter) {
    GaRequestSlice slice = new GaRequestSlice(analytics, new GaRequestSlice.SharedState(domainFilter), view, config, progressReporter);
    // A slice is done from the start when it has no batch to read, so no request is sent.
    if (slice.isDone()) {
      finishSlice(slice);
    } else {
      requestSlice(slice);
      context.setState(new AwaitingResponseState(context, slice));
    }
  }

  @Override
  public void onResumeRequesting(GAAccountConfig view, SpiderGAConfig config, String domainFilter,
      GAApiRequestObserver progressReporter) {
    // Resume starts over with a new slice, since no slice is in progress in this state.
    onStartRequesting(view, config, domainFilter, progressReporter);
  }
}
