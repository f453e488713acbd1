/*
 * Lists the Analytics metrics the app can request, each with its API name, a display name, the
 * Java type its value is read as, a group and an unavailable flag. Getters come in pairs over one
 * field: getGaName and getMetricName both return the API name, and three getters return the
 * display name. getDimension looks the group up in GroupDimensions and takes its first entry,
 * tying each metric to its group's dimensions.
 */
package seo.spider.googleanalytics;

import seo.spider.googleanalytics.metrics.GroupDimensions;

/**
 * The Google Analytics metrics that can be requested: the name sent to the API (XX stands for a
 * goal number), the name shown to users, the type of the value and the group, whose dimensions
 * the request carries. Unavailable metrics are no longer served by the API and are dropped from
 * saved selections.
 */
public enum GAColumnHeaderType {
    /**
     * Integer marks counts and Float marks rates, averages, money and times; the last argument is
     * the unavailable flag.
     */
    USERS("ga:users", "Users", Integer.class, Group.USER, false),
    NEW_USERS("ga:newUsers", "New Users", Integer.class, Group.USER, false),
    SESSIONS("ga:sessions", "Sessions", Integer.class, Group.SESSION, false),
    PERCENT_NEW_SESSIONS("ga:percentNewSessions", "% New Sessions", Float.class, Group.SESSION, false),
    BOUNCE_RATE("ga:bounceRate", "Bounce Rate", Float.class, Group.SESSION, false),
    PAGE_VIEWS_PER_SESSION("ga:pageviewsPerSession", "Page Views Per Session", Float.class, Group.SESSION, false),
    AVG_SESSION_DURATION("ga:avgSessionDuration", "Avg Session Duration", Float.class, Group.SESSION, false),
    PAGE_VIEWS("ga:pageviews", "Page Views", Integer.class, Group.PAGE_TRACKING, false),
    UNIQUE_PAGE_VIEWS("ga:uniquePageviews", "Unique Page Views", Integer.class, Group.PAGE_TRACKING, false),
    AVG_TIME_ON_PAGE("ga:avgTimeOnPage", "Avg Time On Page", Float.class, Group.PAGE_TRACKING, false),
    ENTRANCES("ga:entrances", "Entrances", Integer.class, Group.PAGE_TRACKING, false),
    ENTRANCE_RATE("ga:entranceRate", "Entrance Rate", Float.class, Group.PAGE_TRACKING, false),
    EXITS("ga:exits", "Exits", Integer.class, Group.PAGE_TRACKING, false),
    EXIT_RATE("ga:exitRate", "Exit Rate", Float.class, Group.PAGE_TRACKING, false),
    PAGE_VALUE("ga:pageValue", "Page Value", Float.class, Group.PAGE_TRACKING, false),
    GOAL_CONVERSION_RATE_ALL("ga:goalConversionRateAll", "Goal Conversion Rate All", Float.class, Group.GOALS, false),
    GOAL_COMPLETIONS_ALL("ga:goalCompletionsAll", "Goal Completions All", Integer.class, Group.GOALS, false),
    GOAL_VALUE_ALL("ga:goalValueAll", "Goal Value All", Float.class, Group.GOALS, false),
    /**
     * The three goal XX entries keep XX literally in both names; nothing in this enum replaces it
     * with a goal number.
     */
    GOAL_XX_COMPLETIONS("ga:goalXXCompletions", "Goal XX Completions", Integer.class, Group.GOALS, false),
    GOAL_XX_VALUE("ga:goalXXValue", "Goal XX Value", Float.class, Group.GOALS, false),
    GOAL_XX_CONVERSION_RATE("ga:goalXXConversionRate", "Goal XX Conversion Rate", Float.class, Group.GOALS, false),
    TRANSACTIONS("ga:transactions", "Transactions", Integer.class, Group.ECOMMERCE, false),
    TRANSACTION_REVENUE("ga:transactionRevenue", "Transaction Revenue", Float.class, Group.ECOMMERCE, false),
    REVENUE_PER_TRANSACTION("ga:revenuePerTransaction", "Revenue Per Transaction", Float.class, Group.ECOMMERCE, false),
    IMPRESSIONS("ga:impressions", "Impressions", Integer.class, Group.ADWORDS, false),
    AD_CLICKS("ga:adClicks", "Ad Clicks", Integer.class, Group.ADWORDS, false),
    AD_COST("ga:adCost", "Ad Cost", Float.class, Group.ADWORDS, false),
    CPM("ga:CPM", "CPM", Float.class, Group.ADWORDS, false),
    CPC("ga:CPC", "CPC", Float.class, Group.ADWORDS, false),
    CTR("ga:CTR", "CTR", Float.class, Group.ADWORDS, false),
    COST_PER_TRANSACTION("ga:costPerTransaction", "Cost Per Transaction", Float.class, Group.ADWORDS, false),
    COST_PER_GOAL_CONVERSION("ga:costPerGoalConversion", "Cost Per Goal Conversion", Float.class, Group.ADWORDS, false),
    COST_PER_CONVERSION("ga:costPerConversion", "Cost Per Conversion", Float.class, Group.ADWORDS, false),
    ROAS("ga:ROAS", "ROAS", Float.class, Group.ADWORDS, false),
    AVG_PAGE_LOAD_TIME("ga:avgPageLoadTime", "Avg Page Load Time (sec)", Float.class, Group.SITE_SPEED, false),
    AVG_REDIRECTION_TIME("ga:avgRedirectionTime", "Avg Redirection Time (sec)", Float.class, Group.SITE_SPEED, false),
    AVG_SERVER_RESPONSE_TIME("ga:avgServerResponseTime", "Avg Server Response Time (sec)", Float.class, Group.SITE_SPEED, false),
    AVG_PAGE_DOWNLOAD_TIME("ga:avgPageDownloadTime", "Avg Page Download Time (sec)", Float.class, Group.SITE_SPEED, false),
    AD_SENSE_REVENUE("ga:adsenseRevenue", "AdSense Revenue", Float.class, Group.ADSENSE, false),
    AD_SENSE_AD_UNITS_VIEWED("ga:adsenseAdUnitsViewed", "AdSense Ad Units Viewed", Integer.class, Group.ADSENSE, false),
    AD_SENSE_ADS_VIEWED("ga:adsenseAdsViewed", "AdSense Ads Viewed", Integer.class, Group.ADSENSE, false),
    AD_SENSE_ADS_CLICKED("ga:adsenseAdsClicks", "AdSense Ads Clicked", Integer.class, Group.ADSENSE, false),
    AD_SENSE_PAGE_IMPRESSIONS("ga:adsensePageImpressions", "AdSense Page Impressions", Integer.class, Group.ADSENSE, false),
    AD_SENSE_CTR("ga:adsenseCTR", "AdSense CTR", Float.class, Group.ADSENSE, false),
    AD_SENSE_ECPM("ga:adsenseECPM", "AdSense eCPM", Float.class, Group.ADSENSE, false),
    AD_SENSE_EXITS("ga:adsenseExits", "AdSense Exits", Integer.class, Group.ADSENSE, false),
    AD_SENSE_VIEWABLE_IMPRESSIONS_PERCENT("ga:adsenseViewableImpressionPercent", "AdSense Viewable Impression %", Float.class, Group.ADSENSE, false),
    AD_SENSE_COVERAGE("ga:adsenseCoverage", "AdSense Coverage", Float.class, Group.ADSENSE, false),
    /**
     * The only entry marked unavailable; SOCIAL_INTERACTIONS below stays available.
     */
    SOCIAL_ACTIVITIES("ga:socialActivities", "Social Activities", Integer.class, Group.SOCIAL_ACTIVITIES, true),
    SOCIAL_INTERACTIONS("ga:socialInteractions", "Social Interactions", Integer.class, Group.SOCIAL_INTERACTIONS, false);

    /** Metric groups; NUM_GROUPS counts them and is no group itself. */
    public enum Group {
        /**
         * NUM_GROUPS comes last, so its ordinal, 10, equals the number of real groups; any new
         * group has to go before it to keep that true.
         */
        USER, SESSION, PAGE_TRACKING, GOALS, ECOMMERCE, ADWORDS, SITE_SPEED, ADSENSE, SOCIAL_ACTIVITIES, SOCIAL_INTERACTIONS, NUM_GROUPS
    }

    /**
     * Returned both by getGaName and by getMetricName.
     */
    private final String gaName;
    private final String friendlyName;
    /**
     * Integer.class or Float.class in every entry shown.
     */
    private final Class<?> columnClass;
    private final Group group;
    /**
     * True only for SOCIAL_ACTIVITIES.
     */
    private final boolean unavailable;

    GAColumnHeaderType(String gaName, String friendlyName, Class<?> columnClass, Group group, boolean unavailable) {
        this.gaName = gaName;
        this.friendlyName = friendlyName;
        this.columnClass = columnClass;
        this.group = group;
        this.unavailable = unavailable;
    }

    public String getGaName() {
        return gaName;
    }

    /** The name the metric's value is stored under. */
    public String getMetricName() {
        return gaName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Same value as getFriendlyName and getHeaderName; the three getters differ only in name.
     */
    public String getDisplayName() {
        return friendlyName;
    }

    public String getHeaderName() {
        return friendlyName;
    }

    public Class<?> getColumnClass() {
        return columnClass;
    }

    public Group getGroup() {
        return group;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    /** The first of the dimensions requests for the metric's group carry. */
    public GADimension getDimension() {
        // Takes the first dimension of the metric's group; if GroupDimensions gives an empty list
        // for that group, List.get(0) throws IndexOutOfBoundsException.
        return GroupDimensions.getDimensions(group).get(0);
    }
}
