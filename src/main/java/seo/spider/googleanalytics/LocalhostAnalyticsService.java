/*
 * Creates an AnalyticsDataService under its own type; all mock playback and delegation behaviour
 * is inherited unchanged.
 */
package seo.spider.googleanalytics;

import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiServiceLifecycle;

/**
 * Analytics data service for use with local test servers.
 */
public final class LocalhostAnalyticsService extends AnalyticsDataService {
    private static String localBaseUrl = "http://localhost:1234/";

    public LocalhostAnalyticsService(SpiderConfig spiderConfig, ApiServiceLifecycle authenticator) {
        super(spiderConfig, authenticator);
    }


}
