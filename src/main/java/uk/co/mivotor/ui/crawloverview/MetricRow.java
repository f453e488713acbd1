/*
 * Supplies the summary row for URLs crawled: the total is the crawled count from the main crawl
 * storage, and the current and previous counts read the same stat from the two diff storages. A
 * diff storage that is absent counts as 0.
 */
package uk.co.mivotor.ui.crawloverview;

import seo.spider.results.CrawlStorageType;
import seo.spider.results.Percentages;
import seo.spider.results.ResultsContext;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;

class MetricRow extends StatRow {
    private final ResultsManager results;

    MetricRow(ResultsManager results) {
        super(UiStrings.getOverviewSummaryUrlsCrawled());
        this.results = results;
    }

    @Override
    public Integer getTotal() {
        return results.getStorage(CrawlStorageType.CRAWL).getStats().getTotalUrlsCrawled();
    }

    @Override
    Double getRatio() {
        ResultsContext crawlStorage = results.getStorage(CrawlStorageType.CRAWL);
        // The total and the denominator are the same value, so the ratio compares the crawl with
        // itself, e.g. 500 of 500.
        return Percentages.percentage(getTotal(), crawlStorage.getStats().getTotalUrlsCrawled());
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
            urlCount = context.getStats().getTotalUrlsCrawled();
        }
        return urlCount;
    }
}
