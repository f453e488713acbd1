/*
 * Supplies the summary row for URLs encountered, measured as the sum of inlinks in the crawl
 * storage's stats. The current and previous counts read the same sum from the two diff storages,
 * and a missing storage counts as 0.
 */
package uk.co.mivotor.ui.crawloverview;

import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsContext;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;

class UrlCountRow extends StatRow {
    private final ResultsManager results;

    UrlCountRow(ResultsManager results) {
        super(UiStrings.getOverviewSummaryUrlsEncountered());
        this.results = results;
    }

    @Override
    public Integer getTotal() {
        return results.getStorage(CrawlStorageType.CRAWL).getStats().getTotalInlinksSum();
    }

    @Override
    Double getRatio() {
        // The ratio is 100 whenever any inlink exists and 0 otherwise; for example, a total of 0
        // gives 0.
        return getTotal() > 0 ? 100.0 : 0;
    }

    @Override
    Integer getCount() {
        return countOf(CrawlStorageType.DIFF_CURRENT);
    }

    @Override
    Integer getBaseCount() {
        return countOf(CrawlStorageType.DIFF_PREVIOUS);
    }

    @Override
    String getLabel() {
        return ElementIds.summaryId(name);
    }

    private int countOf(CrawlStorageType storageType) {
        int urlCount = 0;
        ResultsContext context = results.getStorage(storageType);
        // A missing storage yields 0 instead of failing on getStats.
        if (context != null) {
            urlCount = context.getStats().getTotalInlinksSum();
        }
        return urlCount;
    }
}
