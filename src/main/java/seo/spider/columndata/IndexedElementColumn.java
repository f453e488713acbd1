/*
 * Base for columns that each show one link from a per-URL list supplied by subclasses through
 * getItems. The cell shows the return-link issues found for that link, and a position past the end
 * of the list shows an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.ResultsStorage;
import seo.spider.seoelements.HrefLangReturnLinkUtils;
import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Base class for a per-item column.
 */
abstract class IndexedElementColumn extends DisplayColumn {

    private int columnIndex;
    private final String label;

    public IndexedElementColumn(int columnIndex, String label) {
        super(formatName(columnIndex, label), label, 100, true);
        this.columnIndex = columnIndex;
        this.label = label;
    }

    /**
     * Rebuilt from the label on each call, so the name carries the one-based number.
     */
    @Override
    public String getName() {
        return formatName(columnIndex, label);
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        String value = "";
        List<ExtendedLink> links = getItems(urlRecord);
        ResultsStorage resultsStorage = urlRecord.getCrawlContext().getResults();

        if (columnIndex < links.size()) {
            // The issues are checked against the crawl's results storage, which is taken from the
            // URL's crawl context.
            value = HrefLangReturnLinkUtils.getReturnLinkIssues(urlRecord, links.get(columnIndex), resultsStorage).toString();
        }

        return value;
    }

    protected abstract List<ExtendedLink> getItems(UrlRecord urlRecord);


    /**
     * The label is a format pattern; with "Item %d" and index 0 the name is "Item 1".
     */
    protected static String formatName(int columnIndex, String itemName) {
        return String.format(itemName, oneBased(columnIndex));
    }


    private static int oneBased(int columnIndex) {
        return columnIndex + 1;
    }
}
