/*
 * Builds the short list of eleven GA headers requested by default, each of which also appears in
 * GaColumnRegistry. Every call returns a new GAColumnHeaders filled with new header objects.
 */
package seo.spider.googleanalytics.metrics;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaders;

/**
 * Provides a list of metrics to request by default.
 */
public class GaDefaultMetrics {
    public static GAColumnHeaders build() {
        GAColumnHeaders columnHeaders = new GAColumnHeaders();
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PERCENT_NEW_SESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.USERS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.NEW_USERS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.BOUNCE_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VIEWS_PER_SESSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_SESSION_DURATION));
        // PAGE_VALUE sits here among the session metrics, ahead of the goal totals, whereas
        // GaColumnRegistry places it in its page tracking block.
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VALUE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_CONVERSION_RATE_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_COMPLETIONS_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_VALUE_ALL));

        return columnHeaders;
    }
}
