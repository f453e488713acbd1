/*
 * Indexed canonical column that shows the URL's indexability reasons text unchanged; it is the
 * status counterpart of CanonicalIndexabilityColumn.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;

public class CanonicalIndexabilityStatusColumn extends IndexedLinkColumn {

    public CanonicalIndexabilityStatusColumn(int columnIndex, ResultsAccessor results) {
        super("Canonical Link Element %d Indexability Status", columnIndex, results);
    }

    @Override
    protected String extractText(UrlRecord urlRecord) {
        return IndexabilityChecks.getReasonsText(urlRecord);
    }
}
