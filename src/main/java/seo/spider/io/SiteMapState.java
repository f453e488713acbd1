/*
 * Per-call state for readNext: whether to stop, and the url being built.
 */
package seo.spider.io;

class SiteMapState {
  boolean done = false;
  SiteMapUrl currentUrl = null;
}
