package seo.spider.columndata;

/**
 * Whether an {@link AhrefsMetricsItem} is a metric the API no longer serves.
 */
public enum AhrefsMetricsItem$Deprecated {
    TRUE,
    FALSE
}
