/*
 * Shows the canonical URL at one position in the page's canonical list. The column number is
 * one-based in the name and zero-based for the lookup.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

public class CanonicalLinkColumn extends DisplayColumn {

    private final int columnIndex;

    public CanonicalLinkColumn(int columnNumber) {
        this(columnNumber, true);
    }

    public CanonicalLinkColumn(int columnNumber, boolean visible) {
        super(formatName(columnNumber), "Canonical Link Element" , 400, visible);
        // Accept user-facing, 1-indexed, but store internally 0-indexed
        columnIndex = columnNumber - 1;
    }

    /**
     * CanonicalDisplayManager also uses this to find columns by name; for example, 2 gives
     * "Canonical Link Element 2".
     */
    public static String formatName(int columnNumber) {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append("Canonical Link Element");
        nameBuilder.append(" ");
        nameBuilder.append(columnNumber);
        return nameBuilder.toString();
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        String value = "";
        List<String> canonicalUrls = urlRecord.getCanonicalHtmlUrls();

        // A page with fewer canonicals than this column's position gets an empty string instead of
        // an index error.
        if (columnIndex < canonicalUrls.size()) {
            value = canonicalUrls.get(columnIndex);
        }

        return value;
    }
}
