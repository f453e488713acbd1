/*
 * Loading state that keeps the fixed back-stop timer running for as long as it is current and
 * cancels it on exit. On top of NetEventHandler, it ends the render on a connection timeout or a
 * redirect of the page itself.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived;

final class LoadingState extends NetEventHandler {
  LoadingState(RenderContext owner) {
    super("PageRendererASyncLoadingState", owner);
  }

  @Override
  public void enter() {
    owner.startBackStopTimer();
  }

  @Override
  public void exit() {
    owner.resetBackStopTimer();
  }

  @Override
  public void onRedirectResponseCodeReceived(RedirectResponseCodeReceived event) {
    if (handleRedirect(event)) {
      String urlRequestUrl = event.urlRequest().url();
      // Only a redirect of the page's own encoded URL starts shutdown; redirects of subresources
      // let loading carry on.
      if (owner.isBaseUrl(urlRequestUrl)) {
        startShutdown();
      }
    }
  }

  @Override
  public void onConnectionTimeout() {
    owner.getResource().setErrorMessage("Connection Timeout");
    startShutdown();

  }
}
