/*
 * Makes the Google Analytics columns saved in the GA config visible again. It appends them to the
 * shown list in saved order and copies each saved table index onto the column's header.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;

public class GaColumnRestorer
{
    /**
     * Reloads the GA columns in the order they are saved in the config.
     */
    public static void restoreVisibleGaColumns(SpiderGAConfig gaConfig, Map<String, DisplayColumn> columnMap, List<DisplayColumn> displayColumns)
    {
        for (GAColumnHeader savedHeader : gaConfig.getUserSelectedMetrics().getHeaders())
        {
            DisplayColumn displayColumn = columnMap.get(savedHeader.getFriendlyName());
            // Names missing from the map are ignored. Columns already visible are skipped, so no
            // column is appended twice.
            if (displayColumn != null && !displayColumn.isVisible())
            {
                // This cast assumes that anything found under a GA friendly name is a GaColumn;
                // any other type would throw ClassCastException.
                GaColumn loadedColumn = (GaColumn) displayColumn;
                loadedColumn.getColumnHeader().setTableIndex(savedHeader.getTableIndex());
                loadedColumn.setVisible(true);
                displayColumns.add(loadedColumn);
            }
        }
    }
}
