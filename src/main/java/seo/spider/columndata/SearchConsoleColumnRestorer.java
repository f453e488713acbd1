/*
 * Makes the Clicks, Impressions, CTR and Position columns visible, appending any that were hidden
 * to the shown list in that order.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchConsoleColumnRestorer
{
    /**
     * Makes the Search Console columns visible, in a fixed order.
     */
    public static void restoreSearchConsoleColumns(LinkedHashMap<String, DisplayColumn> columnMap, List<DisplayColumn> displayColumns)
    {
        List<String> columnNames = Arrays.asList(
                "Clicks",
                "Impressions",
                "CTR",
                "Position"
        );

        for (String columnName : columnNames)
        {
            DisplayColumn column = columnMap.get(columnName);
            // Assumes all four names are in the map; a missing name gives null and a
            // NullPointerException here. Columns already visible are skipped, so none is added
            // twice.
            if (!column.isVisible())
            {
                column.setVisible(true);
                displayColumns.add(column);
            }
        }
    }
}
