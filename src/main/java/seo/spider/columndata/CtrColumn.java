/*
 * Shows the Search Console click-through rate for each URL, formatted to four decimal places; the
 * no-argument constructor makes the column visible.
 */
package seo.spider.columndata;

import seo.spider.google.searchconsole.SearchConsoleData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.ui.DoubleDisplay;

public class CtrColumn extends DisplayColumn {

    public CtrColumn(boolean visible) {
        super("CTR", "CTR", 100, visible);
    }

    public CtrColumn() {
        this(true);
    }

    @Override
    public String format(Object value) {
        return DoubleDisplay.FOUR_DP_FORMATTER.format(value);
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        return SearchConsoleData.getClickThroughRate(urlRecord);
    }
}
