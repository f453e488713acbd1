package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderAhrefsConfig;

public class AhrefsColumnUpdater {

    /**
     * @param ahrefsConfig the selected ahrefs config
     * @param allColumns any view columns
     * @param addedColumns any added columns, used to notify updated properties to the view
     */
    public static void applyAhrefsVisibility(SpiderAhrefsConfig ahrefsConfig, Map<String, DisplayColumn> allColumns, List<DisplayColumn> addedColumns) {
        List<AhrefsMetricsItem> metricsItems = ahrefsConfig.getMetrics();

        if (ahrefsConfig.isEnabled()) {
            for (AhrefsMetricsItem metricsItem : metricsItems) {
                DisplayColumn column = allColumns.get(itemName(metricsItem));
                if (!column.isVisible()) {
                    column.setVisible(true);
                    addedColumns.add(column);
                }
            }
        }

    }

    private static String itemName(AhrefsMetricsItem metricsItem) {
        return AhrefsMetricColumn.buildName(metricsItem.getUserFacingName(), metricsItem.getRequestLevel());
    }
}
