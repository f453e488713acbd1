/*
 * Picks a Google Analytics account, web property, profile or segment from a fetched list. An ID
 * match is preferred, and a name match is the fallback. All four methods use the same two-pass
 * lookup and return an empty Optional when neither pass finds a match.
 */
package seo.spider.configwindows.google.metrics;

import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.util.List;
import java.util.Optional;

public class AnalyticsSummaryFinder {

    /**
     * The whole list is searched by ID before any name is checked, so an ID match wins even when a
     * name match comes earlier; e.g. with [A(id 1, name X), B(id 2, name Y)], ID 2 and name X
     * return B. preferredId must be non-null, as must preferredName once the ID misses.
     */
    public static Optional<AccountSummary> findAccount(List<AccountSummary> accounts, String preferredId, String preferredName) {
        Optional<AccountSummary> firstAccount = accounts.stream()
                .filter(account -> preferredId.equals(account.getId()))
                .findFirst();

        if (firstAccount.isEmpty()) {
            return accounts.stream()
                    .filter(account -> preferredName.equals(account.getName()))
                    .findFirst();
        }
        return firstAccount;
    }

    /**
     * Same ID-then-name lookup for web properties.
     */
    public static Optional<WebPropertySummary> findWebProperty(List<WebPropertySummary> webProperties, String preferredId, String preferredName) {
        Optional<WebPropertySummary> firstWebProperty = webProperties.stream()
                .filter(webProperty -> preferredId.equals(webProperty.getId()))
                .findFirst();

        if (firstWebProperty.isEmpty()) {
            return webProperties.stream()
                    .filter(webProperty -> preferredName.equals(webProperty.getName()))
                    .findFirst();
        }
        return firstWebProperty;
    }

    /**
     * Same ID-then-name lookup for profiles.
     */
    public static Optional<ProfileSummary> findProfile(List<ProfileSummary> profiles, String preferredId, String preferredName) {
        Optional<ProfileSummary> firstProfile = profiles.stream()
                .filter(profile -> preferredId.equals(profile.getId()))
                .findFirst();

        if (firstProfile.isEmpty()) {
            return profiles.stream()
                    .filter(profile -> preferredName.equals(profile.getName()))
                    .findFirst();
        }
        return firstProfile;
    }

    /**
     * Segments are matched on getSegmentId in the first pass, not getId.
     */
    public static Optional<Segment> findSegment(List<Segment> segments, String preferredId, String preferredName) {
        Optional<Segment> firstSegment = segments.stream()
                .filter(segment -> preferredId.equals(segment.getSegmentId()))
                .findFirst();

        if (firstSegment.isEmpty()) {
            return segments.stream()
                    .filter(segment -> preferredName.equals(segment.getName()))
                    .findFirst();
        }
        return firstSegment;
    }
}
