/*
 * Checks HstsHost.parse against Strict-Transport-Security header values. The tests cover which
 * host names a parsed policy matches with and without includeSubDomains. They check that a header
 * without a numeric max-age gives no policy at all, and that max-age 0 is expired as soon as it is
 * parsed.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The Strict-Transport-Security rule the crawl uses to upgrade http addresses of known hosts.
 */
class HstsHostTest {

    @Test
    void includeSubDomainsExtendsThePolicyToSubdomainsOnly() {
        // 31536000 seconds is 365 days; here it matters only as a positive max-age.
        HstsHost withSubs = HstsHost.parse("example.com", "max-age=31536000; includeSubDomains").orElseThrow();
        assertTrue(withSubs.matchesDomain("example.com"));
        assertTrue(withSubs.matchesDomain("www.example.com"));
        // notexample.com ends with the same text as the host but is no subdomain of it, so the
        // match has to fall on a label boundary, not on a plain suffix.
        assertFalse(withSubs.matchesDomain("notexample.com"));

        HstsHost hostOnly = HstsHost.parse("example.com", "max-age=31536000").orElseThrow();
        // Host names are compared without regard to letter case.
        assertTrue(hostOnly.matchesDomain("EXAMPLE.com"));
        assertFalse(hostOnly.matchesDomain("www.example.com"));
    }

    @Test
    void headerWithoutUsableMaxAgeSetsNoPolicy() {
        // A missing max-age and a non-numeric one both give an empty Optional, not a policy
        // without a lifetime.
        Optional<HstsHost> missing = HstsHost.parse("example.com", "includeSubDomains");
        Optional<HstsHost> notANumber = HstsHost.parse("example.com", "max-age=forever");
        assertTrue(missing.isEmpty());
        assertTrue(notANumber.isEmpty());
    }

    @Test
    void maxAgeZeroExpiresThePolicyAtOnce() {
        // A policy with max-age=0 is already expired, while one with 3600 seconds (an hour) is
        // not.
        assertTrue(HstsHost.parse("example.com", "max-age=0").orElseThrow().isExpired());
        assertFalse(HstsHost.parse("example.com", "max-age=3600").orElseThrow().isExpired());
    }
}
