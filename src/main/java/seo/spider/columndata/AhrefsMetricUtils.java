/*
 * Static helpers that decide which Ahrefs metric items are offered, which are shown by default and
 * which become columns. addAhrefsColumns sets each new column's visibility from the Ahrefs config.
 */
package seo.spider.columndata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.config.SpiderAhrefsConfig;

public class AhrefsMetricUtils {

    /**
     * Leaves out deprecated items and keeps the order of values().
     */
    public static List<AhrefsMetricsItem> getNonHiddenItems() {
        return Stream.of(AhrefsMetricsItem.values())
                .filter(item -> !item.isDeprecated())
                .collect(Collectors.toList());
    }

    public static List<AhrefsMetricsItem> getDefaultItems() {
        return Arrays.asList(
            AhrefsMetricsItem.BACKLINKS_EXACT,
            AhrefsMetricsItem.REFDOMAINS_EXACT,
            AhrefsMetricsItem.AHREFS_RANK_EXACT
        );
    }

    /**
     * Two items compare equal when both their requester type and request level match. The TreeSet
     * therefore keeps only the first item it meets for each such pair, and the result is ordered
     * by requester type, then by request level.
     */
    public static List<AhrefsMetricsItem> sortedUnique(List<AhrefsMetricsItem> metrics) {
        Comparator<? super AhrefsMetricsItem> comparator = (AhrefsMetricsItem item1, AhrefsMetricsItem item2) -> {
            if (item1.getRequesterType() == item2.getRequesterType() && item1.getRequestLevel() == item2.getRequestLevel()) {
                return 0;
            } else if (item1.getRequesterType() == item2.getRequesterType()) {
                return item1.getRequestLevel().compareTo(item2.getRequestLevel());
            } else {
                return item1.getRequesterType().compareTo(item2.getRequesterType());
            }
        };
        Set<AhrefsMetricsItem> uniqueSet = new TreeSet<>(comparator);
        uniqueSet.addAll(metrics);
        return new ArrayList<AhrefsMetricsItem>(uniqueSet);
    }

    public static void addAhrefsColumns(SpiderAhrefsConfig ahrefsConfig, List<DisplayColumn> enabledColumns) {
        // Every item gets a column, deprecated ones included. A column is visible only when Ahrefs
        // is enabled and the item is among the configured metrics, so with Ahrefs disabled all of
        // them start hidden.
        for (AhrefsMetricsItem metricsItem : getAllItems()) {
            DisplayColumn column = metricsItem.createColumn();
            column.setVisible(ahrefsConfig.isEnabled() && ahrefsConfig.getMetrics().contains(metricsItem));
            enabledColumns.add(column);
        }
    }

    private static List<AhrefsMetricsItem> getAllItems() {
        return Arrays.asList(AhrefsMetricsItem.values());
    }

}
