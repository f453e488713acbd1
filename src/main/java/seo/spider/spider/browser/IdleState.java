/*
 * Starting state that activates the output and asks the host to load the URL, moving to
 * LoadingState when the host accepts the load.
 */
package seo.spider.spider.browser;

final class IdleState extends DefaultBrowserHandler {
  IdleState(RenderContext owner) {
    super("PageRendererASyncIdleState", owner);
  }

  @Override
  public void loadUrl(String url) {
    owner.getOutput().activate();
    if (owner.getHost().loadUrl(url)) {
      register(new LoadingState(owner));
    } else {
      // A refused load ends the render at once with a generic error message instead of waiting for
      // any browser event.
      owner.getResource().setErrorMessage("Rendering Failed");
      startShutdown();
    }
  }
}
