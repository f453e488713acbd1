/*
 * Builds the four Search Console metric columns used by default, in the order clicks, impressions,
 * CTR, position. Each column gets the same enabled flag, read once from the Search Console config.
 */
package seo.spider.columndata;

import java.util.ArrayList;
import java.util.List;

import seo.spider.results.ResultsAccessor;

public class ColumnFactory
{
    public static List<DisplayColumn> createDefaultColumns(ResultsAccessor resultsAccessor)
    {
        // The flag is passed to each column as a plain boolean, so a later config change does not
        // reach the columns through this argument.
        boolean searchConsoleEnabled = resultsAccessor.getConfigState().getGSCConfig().isEnabled();
        List<DisplayColumn> columns = new ArrayList<DisplayColumn>(4);
        columns.add(new ClicksColumn(searchConsoleEnabled));
        columns.add(new ImpressionsColumn(searchConsoleEnabled));
        columns.add(new CtrColumn(searchConsoleEnabled));
        columns.add(new PositionColumn(searchConsoleEnabled));

        return columns;
    }
}
