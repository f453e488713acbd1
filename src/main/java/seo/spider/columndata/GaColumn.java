/*
 * Column for one Google Analytics metric of a URL, described by a header. Its value is fetched by
 * the header's GA name. Its shown name is the header's friendly name, with a fixed replacement
 * label for page views per session.
 */
package seo.spider.columndata;

import java.util.HashMap;
import java.util.Map;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GoogleAnalyticsData;
import uk.co.mivotor.seospider.data.UrlRecord;

public class GaColumn extends DisplayColumn
{
    private final GAColumnHeader columnHeader;
    /**
     * Maps a name to a replacement display label. Lookups use super.getDisplayName(), so a label
     * applies only when that name equals a key; any other name comes back unchanged.
     */
    private static final Map<String, String> pageViewLabels = new HashMap<>();

    static
    {
        pageViewLabels.put(GAColumnHeaderType.PAGE_VIEWS_PER_SESSION.getHeaderName(), "GA Page Views Per Session");
    }

    public GaColumn(GAColumnHeader columnHeader, boolean visible)
    {
        super(columnHeader.getFriendlyName(), columnHeader.getFriendlyName(), 150, visible);
        this.columnHeader = columnHeader;
    }

    public GAColumnHeader getColumnHeader()
    {
        return columnHeader;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        return GoogleAnalyticsData.getPageMetric(columnHeader.getGaName(), urlRecord);
    }

    /**
     * The column name follows the display name, so any replacement label is used for both.
     */
    @Override
    public String getColumnName()
    {
        return getDisplayName();
    }

    @Override
    public String getDisplayName()
    {
        return pageViewLabels.getOrDefault(super.getDisplayName(), super.getDisplayName());
    }
}
