package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The Occurrences column shows the number of hrefs found on a URL
 */
public class OccurrencesColumn4 extends DisplayColumn {

    private final ResultsAccessor results;

    public OccurrencesColumn4(ResultsAccessor results) {
        super("Occurrences", 100);
        this.results = results;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        if (results.getConfigState().getCrawlConfig().getStoreInternalLinks()) {
            return urlRecord.getHrefs().size();
        } else {
            return null;
        }
    }
}
