package seo.spider.robots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UserAgentRulesTest {

    @Test
    void longestMatchingRuleDecidesAndReportsItsLine() {
        UserAgentRules rules = new UserAgentRules("*");
        rules.addDisallow("/private/", 2);
        rules.addAllow("/private/open/", 3);

        CrawlResult blocked = rules.checkUrl("https://example.com/private/secret.html");
        assertFalse(blocked.isAllowed());
        assertEquals("/private/", blocked.getLine());
        assertEquals(2, blocked.getLineNumber());

        CrawlResult allowed = rules.checkUrl("https://example.com/private/open/page.html");
        assertTrue(allowed.isAllowed());
        assertEquals(3, allowed.getLineNumber());
    }

    @Test
    void allowWinsATieOfEqualLength() {
        UserAgentRules rules = new UserAgentRules("*");
        rules.addDisallow("/page", 1);
        rules.addAllow("/page", 2);

        assertTrue(rules.checkUrl("https://example.com/page").isAllowed());
    }

    @Test
    void wildcardAndEndAnchorAreHonoured() {
        UserAgentRules rules = new UserAgentRules("*");
        rules.addDisallow("/*.pdf$", 1);

        assertFalse(rules.checkUrl("https://example.com/docs/file.pdf").isAllowed());
        assertTrue(rules.checkUrl("https://example.com/docs/file.pdf.html").isAllowed());
    }

    @Test
    void urlMatchingNoRuleIsAllowedWithoutALine() {
        UserAgentRules rules = new UserAgentRules("*");
        rules.addDisallow("/admin", 1);

        CrawlResult result = rules.checkUrl("https://example.com/blog/");
        assertTrue(result.isAllowed());
        assertEquals(0, result.getLineNumber());
    }

    @Test
    void emptyDisallowBlocksNothing() {
        UserAgentRules rules = new UserAgentRules("*");
        rules.addDisallow("", 1);

        assertTrue(rules.hasRules());
        assertTrue(rules.checkUrl("https://example.com/anything").isAllowed());
    }
}
