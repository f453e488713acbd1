/*
 * Checks the matching rules of UserAgentRules built line by line: the longest matching path wins,
 * Allow wins a tie of equal length, * and $ work as wildcards, and an empty Disallow blocks
 * nothing. It also checks that RobotsFetcher merges groups that name the same agent.
 */
package seo.spider.robots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.junit.jupiter.api.Test;

class UserAgentRulesTest {

	private static final String SITE = "http://127.0.0.1:8080";

	/**
	 * Each string is split at its first colon; "Allow" goes to addAllow and anything else to
	 * addDisallow. The number passed in is the string's 1-based position, which the result reports
	 * as its line number.
	 */
	private static UserAgentRules rules(String... lines) {
		UserAgentRules rules = new UserAgentRules("*");
		for (int i = 0; i < lines.length; i++) {
			// The limit of 2 keeps any later colon inside the path part.
			String[] parts = lines[i].split(":", 2);
			if (parts[0].equals("Allow")) {
				rules.addAllow(parts[1].trim(), i + 1);
			} else {
				rules.addDisallow(parts[1].trim(), i + 1);
			}
		}
		return rules;
	}

	@Test
	void theLongestMatchingLineDecidesAndAllowWinsATie() {
		UserAgentRules rules = rules("Disallow: /private/", "Allow: /private/open", "Disallow: /p", "Allow: /p");
		CrawlResult blocked = rules.checkUrl(SITE + "/private/secret.html");
		assertFalse(blocked.isAllowed());
		assertEquals(1, blocked.getLineNumber());
		CrawlResult opened = rules.checkUrl(SITE + "/private/open.html");
		assertTrue(opened.isAllowed());
		assertEquals(2, opened.getLineNumber());
		assertTrue(rules.checkUrl(SITE + "/page.html").isAllowed());
		assertTrue(rules.checkUrl(SITE + "/about.html").isAllowed());
	}

	@Test
	void wildcardsEndAnchorsAndQueriesAreMatched() {
		// "$" ties ".pdf" to the end of the path, so "guide.pdf.html" is allowed; "*" matches any
		// run of characters, including those before a query.
		UserAgentRules rules = rules("Disallow: /*.pdf$", "Disallow: /*?sort=");
		assertFalse(rules.checkUrl(SITE + "/docs/guide.pdf").isAllowed());
		assertTrue(rules.checkUrl(SITE + "/docs/guide.pdf.html").isAllowed());
		assertFalse(rules.checkUrl(SITE + "/shop?sort=price").isAllowed());
		assertTrue(rules.checkUrl(SITE + "/shop").isAllowed());
		// After "#", "?sort=" is not matched, so the url stays allowed.
		assertTrue(rules.checkUrl(SITE + "/shop#?sort=price").isAllowed());
	}

	@Test
	void anEmptyDisallowBlocksNothing() {
		// The empty Disallow still counts as a rule for hasRules, yet blocks no url.
		UserAgentRules rules = rules("Disallow:");
		assertTrue(rules.hasRules());
		assertTrue(rules.checkUrl(SITE + "/private/secret.html").isAllowed());
	}

	@Test
	void anAgentNamedAgainJoinsTheAgentsAfterItInTheirRules() throws Exception {
		// Agent "a" appears in the first and third groups; its rules are joined, so "a" is blocked
		// on both /x and /z, while "c" gets the third group's /z.
		RobotsFetcher robots = RobotsFetcher.create("User-agent: a\nDisallow: /x\n\nUser-agent: b\nDisallow: /y\n\n"
				+ "User-agent: a\nUser-agent: c\nDisallow: /z\n", new URL(SITE));
		assertFalse(robots.findGroup("a").checkUrl(SITE + "/z.html").isAllowed());
		assertFalse(robots.findGroup("c").checkUrl(SITE + "/z.html").isAllowed());
		assertFalse(robots.findGroup("a").checkUrl(SITE + "/x.html").isAllowed());
	}
}
