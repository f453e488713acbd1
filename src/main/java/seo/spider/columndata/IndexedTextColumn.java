/*
 * Base for columns that show the anchor text of the link at one zero-based position in the list
 * from getItems. A position past the end of the list gives an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * An indexed text item
 */
abstract class IndexedTextColumn extends DisplayColumn {
    private int columnIndex;

    public IndexedTextColumn(int columnIndex, String itemName, String tabName) {
        super(formatName(columnIndex, itemName), tabName, 123, true);
        this.columnIndex = columnIndex;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        String value = "";
        List<ExtendedLink> links = getItems(urlRecord);
        if (columnIndex < links.size()) {
            value = links.get(columnIndex).getAnchorText();
        }

        return value;
    }

    protected abstract List<ExtendedLink> getItems(UrlRecord urlRecord);

    /**
     * itemName is a format pattern filled with the one-based position, so index 2 with "Text %d"
     * gives "Text 3".
     */
    protected static String formatName(int columnIndex, String itemName) {
        return String.format(itemName, oneBased(columnIndex));
    }


    private static int oneBased(int columnIndex) {
        return columnIndex + 1;
    }
}
