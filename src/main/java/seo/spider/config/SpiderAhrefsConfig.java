/*
 * Holds an on/off flag, off by default, and an ordered list of metric items seeded from the
 * AhrefsMetricUtils defaults. Callers read either the full list or only the items that are not
 * deprecated.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.AhrefsMetricUtils;
import seo.spider.columndata.AhrefsMetricsItem;

/**
 * Config specific to the Ahrefs ColumnData feature of the SpiderConfig
 */
public class SpiderAhrefsConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mEnabled;

    private ArrayList<AhrefsMetricsItem> mMetrics = new ArrayList<>();

    public SpiderAhrefsConfig() {
        mMetrics.addAll(AhrefsMetricUtils.getDefaultItems());
    }

    /**
     * Sets whether Ahrefs ColumnData is enabled
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Whether Ahrefs ColumnData is enabled or not
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this config.
     */
    public List<AhrefsMetricsItem> getMetrics() {
        return mMetrics;
    }

    public List<AhrefsMetricsItem> getVisibleMetrics() {
        // Builds a new list on each call, keeping the order and skipping deprecated items.
        return mMetrics.stream().filter(metric -> !metric.isDeprecated()).collect(Collectors.toList());
    }

    public void setMetrics(List<AhrefsMetricsItem> metrics) {
        // Copies the argument, so later changes to the caller's list do not reach this config.
        mMetrics = new ArrayList<>(metrics);
    }

    @Override
    public String toString() {
        List<String> metrics = mMetrics.stream().map(metric -> metric.createColumn().getCanonicalName()).collect(
            Collectors.toList());
        return "SpiderAhrefsConfig [mEnabled=" + mEnabled
            + ", metrics=" + metrics + "]";
    }

}
