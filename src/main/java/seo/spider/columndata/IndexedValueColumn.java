/*
 * Base for columns that show the URL of the link at one zero-based position in the list from
 * getItems, titled with the one-based position. Past the end of the list the cell is an empty
 * string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * A column which extracts the address of an indexed element (an hreflang alternate's URL).
 */
abstract class IndexedValueColumn extends DisplayColumn {

    private final int columnIndex;

    /**
     * @param columnIndex zero-indexed column index
     */
    protected IndexedValueColumn(int columnIndex, String itemName, String description) {
        super(formatName(columnIndex, itemName), description, 400, true);
        this.columnIndex = columnIndex;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        String value = "";
        List<ExtendedLink> links = getItems(urlRecord);
        if (columnIndex < links.size()) {
            value = links.get(columnIndex).getUrl();
        }

        return value;
    }

    protected abstract List<ExtendedLink> getItems(UrlRecord urlRecord);


    /**
     * The pattern's integer placeholder receives the one-based position, so "Address %d" with
     * index 0 gives "Address 1".
     */
    protected static String formatName(int columnIndex, String itemName) {
        return String.format(itemName, oneBased(columnIndex));
    }

    private static int oneBased(int columnIndex) {
        return columnIndex + 1;
    }

}
