/*
 * Stands in for a Google Analytics account provider without any network access, returning one
 * fixed account, property, profile and segment as Google API model objects. The testAccountActive
 * flag is the only mutable state. Authenticating with the fixed account id sets it and starts the
 * lifecycle, and initialize clears it and stops the lifecycle. isEnabled, getAccountName and
 * getAccountConfig all read the flag, while saved account configs live in an in-memory file
 * manager built with createDefaultConfig.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.Segments;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.io.IOException;
import java.util.Collections;
import java.util.Optional;
import java.util.function.Consumer;

import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.google.api.InMemoryAccountFileManager;

import uk.co.mivotor.utils.google.service.AccountUserFileManager;

/**
 * Mock analytics service for testing.
 */
public class MockAnalyticsService implements GaAccountProvider {
    private final ApiServiceLifecycle authenticator;
    private final AccountUserFileManager fileManager;
    /**
     * True only between a successful authenticate with the test account id and the next
     * initialize; it starts false, so a new instance reports disabled.
     */
    private boolean testAccountActive = false;

    public MockAnalyticsService(ApiServiceLifecycle authenticator) {
        this.authenticator = authenticator;
        // createDefaultConfig is handed over as a method reference; this class never calls it
        // directly.
        fileManager = new InMemoryAccountFileManager("analytics", this::createDefaultConfig);
    }

    @Override
    public String getServiceName() {
        return "Google Analytics";
    }

    @Override
    public void authenticate(String account, Consumer<String> callback) {
        // Any other account id is ignored, leaving the flag and the lifecycle as they were; the
        // callback is never invoked in either branch.
        if (account.equals(getTestAccountId())) {
            testAccountActive = true;
            authenticator.start();
        }
    }

    @Override
    public void initialize() {
        // The flag is cleared before the lifecycle stops, so after this call isEnabled is false
        // and getAccountName returns an empty string until the test account authenticates again.
        testAccountActive = false;
        authenticator.stop();
    }

    @Override
    public boolean isEnabled() {
        return testAccountActive;
    }

    @Override
    public String getAccountName() {
        // The active account id is the account name, which getAccountConfig then uses as
        // the lookup key.
        return testAccountActive ? getTestAccountId() : "";
    }

    @Override
    public void saveCredentials(String account, String credentialsJson) throws IOException {
        // Always fails, so credentials can never be saved through this provider and callers must
        // handle the IOException.
        throw new IOException();
    }

    @Override
    public AccountUserFileManager getAccountFileManager() {
        return fileManager;
    }

    @Override
    public AccountSummaries getAccountSummaries() {
        // Builds the hierarchy inside out: one profile inside one web property, inside one
        // account, inside the summaries page, with each level held as a single-element list.
        WebPropertySummary webSummary = new WebPropertySummary();
        final ProfileSummary profile = new ProfileSummary();
        profile.put("id", "1");
        profile.put("kind", "analytics#ProfileSummary");
        profile.put("name", getMockName());
        profile.put("type", "WEB");

        webSummary.put("id", "UA-000000-1");
        webSummary.put("internalWebPropertyId", "0");
        webSummary.put("kind", "analytics#webPropertySummary");
        webSummary.put("level", "STANDARD");
        webSummary.put("name", getMockName());
        webSummary.put("profiles", Collections.singletonList(profile));
        webSummary.put("websiteUrl", getTestDataUrl());

        AccountSummary val = new AccountSummary();
        val.put("id", "1");
        val.put("kind", "analytics#accountSummary");
        val.put("name", getMockName());
        val.put("webProperties", Collections.singletonList(webSummary));

        AccountSummaries result = new AccountSummaries();
        result.put("items", Collections.singletonList(val));
        // The paging fields describe one page that starts at index 1 and holds one result,
        // matching the single account item.
        result.put("itemsPerPage", 1000);
        result.put("kind", "analytics#accountSummaries");
        result.put("startIndex", 1);
        result.put("totalResults", 1);
        result.put("username", getTestAccountId());

        return result;
    }

    @Override
    public Segments getSegments() {
        // With id 1, every id field below evaluates -1 - 4 = -5, giving id "-5", segmentId
        // "gaid::-5" and the matching self link; "-5" is also the segment id that
        // createDefaultConfig stores.
        int id = 1;
        Segment segment = new Segment();
        segment.put("definition", "");
        segment.put("id", String.valueOf(-id - 4));
        segment.put("kind", "analytics#segment");
        segment.put("name", "Organic Traffic");
        segment.put("segmentId", "gaid::" + String.valueOf(-id - 4));
        segment.put("selfLink", "https://www.googleapis.com/analytics/v3/management/segments/gaid::" + (-id - 4));
        segment.put("type", "BUILT_IN");

        Segments segments = new Segments();
        segments.put("items", Collections.singletonList(segment));
        segments.put("itemsPerPage", 1000);
        segments.put("kind", "analytics#segments");
        segments.put("startIndex", 1);
        segments.put("totalResults", 1);
        segments.put("username", getTestAccountId());

        return segments;
    }

    @Override
    public GAAccountConfig getAccountConfig() {
        // A stored config is looked up only while the test account is active, keyed by
        // getAccountName(). When the account is inactive, or the manager holds no config, a new
        // GAAccountConfig is returned instead.
        return (testAccountActive ? fileManager.<GAAccountConfig>getConfigForAccount(getAccountName()) : Optional.<GAAccountConfig>empty()).orElseGet(GAAccountConfig::new);
    }

    private GAAccountConfig createDefaultConfig() {
        // Uses the mock name, id "1", the "Organic Traffic" segment with id "-5" and the test data
        // URL, so the default config agrees with getAccountSummaries and getSegments.
        return new GAAccountConfig(getTestAccountId(), getMockName(), "1", getMockName(), "1", getMockName(), "1",
                                "Organic Traffic", "-5", getTestDataUrl());
    }

    static String getTestAccountId() {
        return "test_account";
    }

    public static String getMockName() {
        return "MOCK";
    }

    /**
     * AnalyticsDataService keys its mock page data by this same URL, which getAccountSummaries
     * also reports as the website URL.
     */
    static String getTestDataUrl() {
        return "http://localhost:1234/crawl_loading_test_data/";
    }
}
