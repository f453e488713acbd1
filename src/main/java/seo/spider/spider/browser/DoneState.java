/*
 * Terminal state that, on entry, removes the page's own encoded URL from the renderer's list of
 * loaded resources.
 */
package seo.spider.spider.browser;

final class DoneState extends DefaultBrowserHandler {
  DoneState(RenderContext owner) {
    super("PageRendererASyncDoneState", owner);
  }

  @Override
  public void enter() {
    owner.getResourceCollector().removeLoaded(owner.getResource().getEncodedUrl());
  }
}
