/*
 * Asks SiteUrlMatcher two questions for a start address in the /blog/ folder. isKnownUrl asks
 * whether a link belongs to the crawled site, and isInScope asks whether the crawl follows it. The
 * first test fixes the host and folder rules of a default SpiderInternalURLConfig. The second
 * turns on all subdomains and crawling outside the start folder, and only the other domain stays
 * out.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import seo.spider.config.SpiderInternalURLConfig;

/** Which links a crawl that starts in a folder treats as its own, and which it follows. */
class SiteUrlMatcherTest {

	private static final String START = "http://www.example.com/blog/";

	@Test
	void theStartSiteIsInternalAndOnlyItsStartFolderIsInScope() {
		SiteUrlMatcher matcher = new SiteUrlMatcher(new SpiderInternalURLConfig(), START);
		assertTrue(matcher.isKnownUrl("http://www.example.com/about.html"));
		// Neither the scheme nor the www prefix decides the site: https on the bare domain still
		// counts as the start site.
		assertTrue(matcher.isKnownUrl("https://example.com/contact.html"));
		// By default another subdomain is not the site, and neither is the same path on a
		// different domain.
		assertFalse(matcher.isKnownUrl("http://shop.example.com/"));
		assertFalse(matcher.isKnownUrl("http://www.example.org/blog/"));
		assertTrue(matcher.isInScope("http://www.example.com/blog/first-post.html"));
		// about.html is internal but out of scope, because it lies outside /blog/.
		assertFalse(matcher.isInScope("http://www.example.com/about.html"));
	}

	@Test
	void subdomainsAndFoldersOutsideTheStartAreIncludedWhenConfigured() {
		SpiderInternalURLConfig config = new SpiderInternalURLConfig();
		config.setSearchAllSubdomains(true);
		config.setCrawlOutsideStartFolder(true);
		SiteUrlMatcher matcher = new SiteUrlMatcher(config, START);
		assertTrue(matcher.isKnownUrl("http://shop.example.com/"));
		assertTrue(matcher.isInScope("http://www.example.com/about.html"));
		// With both options on, a different domain still stays outside the site.
		assertFalse(matcher.isKnownUrl("http://www.example.org/"));
	}
}
