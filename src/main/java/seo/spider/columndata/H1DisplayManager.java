/*
 * Shows H1 and H1 length columns for the number of H1 texts on the page. The column type and a
 * naming function are handed to the shared heading display logic.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Manages the H1 and H1 length columns.
 */
public class H1DisplayManager extends HeadingDisplayManager<H1Column>
{
    public H1DisplayManager(String label, String detailedName)
    {
        super(label, detailedName, H1Column.class, H1DisplayManager::assignHeadingToColumnNames);
    }

    @Override
    public void populate(final UrlRecord urlRecord, final Map<String, DisplayColumn> allColumns, final List<DisplayColumn> displayColumns)
    {
        // The count of H1 texts on this page is passed as the number of headings to show.
        super.showColumns(allColumns, displayColumns, urlRecord.getH1Texts().size());
    }

    /**
     * Heading number 2 gives both column names, "H1-2" and "H1-2 Length".
     */
    private static List<String> assignHeadingToColumnNames(int headingNumber)
    {
        return Arrays.asList(H1Column.formatH1Name(headingNumber), H1LengthColumn.formatH1LengthName(headingNumber));
    }
}
