/*
 * Base for columns that give a validity text for the link at one zero-based position in the list
 * from getItems. The column name is the item pattern filled with the one-based position.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Base class for a validity checking column.
 */
public abstract class ValidityColumn extends DisplayColumn {

    private final int columnIndex;

    public ValidityColumn(int columnIndex, String itemName, String tabName) {
        super(formatName(columnIndex, itemName), tabName, 400, true);
        this.columnIndex = columnIndex;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        String value = "";
        List<ExtendedLink> links = getItems(urlRecord);
        // A position beyond the list gives an empty string. Otherwise "Valid" or "Invalid" is
        // chosen from the link's isNoFollow flag.
        if (columnIndex < links.size()) {
            value = links.get(columnIndex).isNoFollow() ? "Valid" : "Invalid";
        }
        return value;
    }

    protected abstract List<ExtendedLink> getItems(UrlRecord urlRecord);


    /**
     * For example, index 1 with the pattern "Link %d" gives "Link 2".
     */
    private static String formatName(int columnIndex, String itemName) {
        return String.format(itemName, oneBased(columnIndex));
    }


    private static int oneBased(int columnIndex) {
        return columnIndex + 1;
    }
}
