/*
 * Builds the full list of GA column headers that can be requested, in blocks: default session and
 * user metrics, goals, page tracking, e-commerce, AdWords, site speed, AdSense and social. Each
 * build call creates a new GAColumnHeaders with new header objects, so one caller's changes never
 * reach another. The headers keep the order in which they are added.
 */
package seo.spider.googleanalytics.metrics;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaders;

/**
 * Provides a registry of metrics to request from GA.
 */
public class GaColumnRegistry {
    /**
     * Numbered goal headers run from 1 to 20 inclusive, giving 20 each of completions, value and
     * conversion rate.
     */
    private static final int NUM_GOAL_METRICS = 20;

    public static GAColumnHeaders build() {
        GAColumnHeaders columnHeaders = new GAColumnHeaders();

        // add default metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SESSIONS));
        // The default block holds seven headers and opens with SESSIONS, the sort metric that
        // GroupSortMetrics assigns to most groups.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PERCENT_NEW_SESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.USERS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.NEW_USERS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.BOUNCE_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VIEWS_PER_SESSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_SESSION_DURATION));

        // add goal metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_CONVERSION_RATE_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_COMPLETIONS_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_VALUE_ALL));
        // The three all-goals totals are followed by 3 × 20 = 60 numbered goal headers, grouped by
        // kind rather than by goal number: completions 1..20, then values 1..20, then conversion
        // rates 1..20. The goals block therefore holds 63 headers.
        for (int i = 1; i <= NUM_GOAL_METRICS; ++i) {
            columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_XX_COMPLETIONS).withXXValue(i));
        }
        for (int i = 1; i <= NUM_GOAL_METRICS; ++i) {
            columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_XX_VALUE).withXXValue(i));
        }
        for (int i = 1; i <= NUM_GOAL_METRICS; ++i) {
            columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_XX_CONVERSION_RATE).withXXValue(i));
        }

        // add page tracking metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VIEWS));
        // The page tracking block has eight headers, including PAGE_VALUE, which GaDefaultMetrics
        // also requests; the running total after it is 7 + 63 + 8 = 78.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.UNIQUE_PAGE_VIEWS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_TIME_ON_PAGE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.ENTRANCES));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.ENTRANCE_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.EXITS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.EXIT_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VALUE));

        // add e-commerce metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.TRANSACTIONS));
        // The three e-commerce headers bring the running total to 81.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.TRANSACTION_REVENUE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.REVENUE_PER_TRANSACTION));

        // add ad words metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.IMPRESSIONS));
        // There are ten AdWords headers; GroupSortMetrics names IMPRESSIONS, the first of them, as
        // the ADWORDS sort metric instead of SESSIONS.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_CLICKS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_COST));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.CPM));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.CPC));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.CTR));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.COST_PER_TRANSACTION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.COST_PER_GOAL_CONVERSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.COST_PER_CONVERSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.ROAS));

        // add site speed metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_PAGE_LOAD_TIME));
        // The four site speed timing headers bring the running total to 95.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_REDIRECTION_TIME));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_SERVER_RESPONSE_TIME));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_PAGE_DOWNLOAD_TIME));

        // add ad sense metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_REVENUE));
        // There are ten AdSense headers; AD_SENSE_PAGE_IMPRESSIONS is the sort metric that
        // GroupSortMetrics assigns to ADSENSE.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_AD_UNITS_VIEWED));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_ADS_VIEWED));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_ADS_CLICKED));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_PAGE_IMPRESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_EXITS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_VIEWABLE_IMPRESSIONS_PERCENT));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_COVERAGE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_CTR));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_ECPM));

        // add social interactions metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SOCIAL_ACTIVITIES));
        // SOCIAL_ACTIVITIES is also the sort metric that GroupSortMetrics assigns to the group of
        // the same name.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SOCIAL_INTERACTIONS));

        // The total is 107 headers: 7 + 63 + 8 + 3 + 10 + 4 + 10 + 2.
        return columnHeaders;
    }
}
