package seo.spider.configwindows;

import seo.spider.ui.SpiderMode;

/**
 * Decides from the licence, the crawler activity and the crawl mode whether a configuration
 * window is read-only.
 */
@FunctionalInterface
interface ReadOnlyTester {
	boolean test(boolean isLicensed, boolean isSpiderActive, SpiderMode mode);
}
