/*
 * Overrides only includePage, so PaginationFilter keeps just the pages
 * HttpStatusChecks.isIndexable rejects; everything else is inherited.
 */
package seo.spider.reports;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;

public class NonIndexableFilter extends PaginationFilter {

    @Override
    protected boolean includePage(UrlRecord page, ResultsManager resultsManager) {
        return !HttpStatusChecks.isIndexable(page);
    }
}
