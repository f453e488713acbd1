/*
 * Indexed canonical column whose text is the indexability worked out from the URL's indexability
 * reasons text. The "%d" in its name is filled with the column number.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;

public class CanonicalIndexabilityColumn extends IndexedLinkColumn {

    public CanonicalIndexabilityColumn(int columnNumber, ResultsAccessor results) {
        super("Canonical Link Element %d Indexability", columnNumber, results);
    }

    @Override
    protected String extractText(UrlRecord urlRecord) {
        return IndexabilityChecks.getIndexability(IndexabilityChecks.getReasonsText(urlRecord));
    }
}
