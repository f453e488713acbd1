/*
 * Per-call scan state for SiteMapReader: inside-loc flag, finished flag, current entry.
 */
package seo.spider.sitemap;

import seo.spider.io.SiteMapPage;

class ParseState {
    boolean inLoc = false;
    boolean done = false;
    SiteMapPage url = null;
}
