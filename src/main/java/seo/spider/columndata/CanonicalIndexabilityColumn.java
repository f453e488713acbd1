package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.IndexabilityStatus;
import uk.co.mivotor.seospider.data.UrlRecord;

public class CanonicalIndexabilityColumn extends IndexedLinkColumn {

    public CanonicalIndexabilityColumn(int columnNumber, ResultsAccessor results) {
        super("Canonical Link Element %d Indexability", columnNumber, results);
    }

    @Override
    protected String extractText(UrlRecord urlRecord) {
        return IndexabilityStatus.toIndexability(urlRecord.getCrawlContext().getIndexabilityChecks().getIndexability(urlRecord));
    }
}
