/*
 * Counts the canonical links stored for each URL.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The Occurrences column shows the number of canonical links found on a URL
 */
public class CanonicalOccurrencesColumn extends DisplayColumn {

    private final ResultsAccessor results;

    public CanonicalOccurrencesColumn(ResultsAccessor results) {
        super("Occurrences", 100);
        this.results = results;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        // The count comes from stored canonical links, so when the crawl config does not store
        // internal links the column returns null instead of a count.
        if (results.getConfigState().getCrawlConfig().getStoreInternalLinks()) {
            return urlRecord.getCanonicalLinks().size();
        } else {
            return null;
        }
    }
}
