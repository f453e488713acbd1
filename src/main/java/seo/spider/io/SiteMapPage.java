/*
 * A SiteMapEntry subtype that adds no fields or behaviour of its own.
 */
package seo.spider.io;

public class SiteMapPage extends SiteMapEntry {
}
