/*
 * Maps each GA metric group to the metric its requests are sorted by, built once into a static map
 * when the class loads. ColumnHeaderBatchIterator uses this to choose the sort column it adds to
 * each batch.
 */
package seo.spider.googleanalytics.metrics;

import java.util.HashMap;
import java.util.Map;

import seo.spider.googleanalytics.GAColumnHeaderType;

/**
 * Defines the metric that each Analytics metric group is sorted by.
 */
public class GroupSortMetrics {
    static {
        // Runs only with assertions enabled and requires exactly ten groups before NUM_GROUPS,
        // matching the ten entries below.
        assert GAColumnHeaderType.Group.NUM_GROUPS.ordinal() == 10 // This class must be updated whenever a new metric group is added
                : "Need to update GAMetricGroupSortMetric";
    }

    private static Map<GAColumnHeaderType.Group, GAColumnHeaderType> groupSortMetrics = buildGroupSortMetrics();

    private GroupSortMetrics() {}

    public static GAColumnHeaderType getSortMetric(GAColumnHeaderType.Group group) {
        // A group missing from the map, such as NUM_GROUPS, returns null.
        return groupSortMetrics.get(group);
    }

    private static Map<GAColumnHeaderType.Group, GAColumnHeaderType> buildGroupSortMetrics() {
        Map<GAColumnHeaderType.Group, GAColumnHeaderType> map = new HashMap<>();
        // Seven of the ten groups sort by SESSIONS; only ADWORDS, ADSENSE and SOCIAL_ACTIVITIES
        // use a metric of their own.
        map.put(GAColumnHeaderType.Group.USER, GAColumnHeaderType.SESSIONS);
        map.put(GAColumnHeaderType.Group.SESSION, GAColumnHeaderType.SESSIONS);
        map.put(GAColumnHeaderType.Group.PAGE_TRACKING, GAColumnHeaderType.SESSIONS);
        map.put(GAColumnHeaderType.Group.GOALS, GAColumnHeaderType.SESSIONS);
        map.put(GAColumnHeaderType.Group.ECOMMERCE, GAColumnHeaderType.SESSIONS);
        map.put(GAColumnHeaderType.Group.ADWORDS, GAColumnHeaderType.IMPRESSIONS);
        map.put(GAColumnHeaderType.Group.SITE_SPEED, GAColumnHeaderType.SESSIONS);
        map.put(GAColumnHeaderType.Group.ADSENSE, GAColumnHeaderType.AD_SENSE_PAGE_IMPRESSIONS);
        map.put(GAColumnHeaderType.Group.SOCIAL_ACTIVITIES, GAColumnHeaderType.SOCIAL_ACTIVITIES);
        map.put(GAColumnHeaderType.Group.SOCIAL_INTERACTIONS, GAColumnHeaderType.SESSIONS);
        return map;
    }

}
