/*
 * Maps each GA metric group to the dimensions a request for that group must carry, built once into
 * a static tree multimap when the class loads. Most groups get both a landing page path dimension
 * and a page path dimension. ADWORDS uses only an ad destination URL dimension, and
 * SOCIAL_ACTIVITIES uses only a social activity content URL dimension. getDimensions is the only
 * reader.
 */
package seo.spider.googleanalytics.metrics;

import java.util.ArrayList;
import java.util.List;

import seo.spider.googleanalytics.GAAdDestinationUrlDimension;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.GALandingPagePathDimension;
import seo.spider.googleanalytics.GAPagePathDimension;
import seo.spider.googleanalytics.GASocialActivityContentUrlDimension;
import seo.spider.util.MultiMap;

/**
 * Defines Analytics Metric groups that are paired with given dimensions.
 * These are extra metric dimensions that should be added to the GA API request with given column headers.
 */
public class GroupDimensions {
    static {
        // Checked only when assertions are enabled; an ordinal of 10 for NUM_GROUPS means ten real
        // groups come before it, the same ten mapped below.
        assert GAColumnHeaderType.Group.NUM_GROUPS.ordinal() == 10 // This class must be updated whenever a new metric group is added
                : "Need to update GAMetricGroupDimensions";
    }

    /**
     * Filled once by the static initializer and otherwise only read, through getDimensions; every
     * put creates new dimension objects.
     */
    private static MultiMap<GAColumnHeaderType.Group, GADimension> groupDimensions = buildGroupDimensions();

    private GroupDimensions() {}

    public static List<GADimension> getDimensions(GAColumnHeaderType.Group group) {
        // Copies into a new list, so callers can add to or reorder their dimensions without
        // touching the shared map.
        List<GADimension> dimensions = new ArrayList<>();
        dimensions.addAll(groupDimensions.get(group));
        return dimensions;
    }

    private static MultiMap<GAColumnHeaderType.Group, GADimension> buildGroupDimensions() {
        MultiMap<GAColumnHeaderType.Group, GADimension> groupDimensions = MultiMap.newTreeMultiMap();
        groupDimensions.put(GAColumnHeaderType.Group.USER, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.USER, new GAPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.SESSION, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.SESSION, new GAPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.PAGE_TRACKING, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.PAGE_TRACKING, new GAPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.GOALS, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.GOALS, new GAPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.ECOMMERCE, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.ECOMMERCE, new GAPagePathDimension());
        // ADWORDS is the only group whose dimension is not based on page paths, and it gets a
        // single entry.
        groupDimensions.put(GAColumnHeaderType.Group.ADWORDS, new GAAdDestinationUrlDimension());
        groupDimensions.put(GAColumnHeaderType.Group.SITE_SPEED, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.SITE_SPEED, new GAPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.ADSENSE, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.ADSENSE, new GAPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.SOCIAL_ACTIVITIES, new GASocialActivityContentUrlDimension());
        groupDimensions.put(GAColumnHeaderType.Group.SOCIAL_INTERACTIONS, new GALandingPagePathDimension());
        groupDimensions.put(GAColumnHeaderType.Group.SOCIAL_INTERACTIONS, new GAPagePathDimension());
        return groupDimensions;
    }

}
