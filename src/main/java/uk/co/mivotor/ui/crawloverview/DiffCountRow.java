/*
 * Supplies the summary row for internal URLs: the total counts internal URLs with no diff type,
 * and the current and previous counts repeat the same query for each side of a crawl comparison.
 * The ratio compares the total with the number of URLs crawled in the main crawl storage.
 */
package uk.co.mivotor.ui.crawloverview;

import seo.spider.results.CrawlStorageType;
import seo.spider.results.Percentages;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;

class DiffCountRow extends StatRow {
    private final ResultsManager results;

    DiffCountRow(ResultsManager results) {
        super(UiStrings.getOverviewSummaryInternalUrls());
        this.results = results;
    }

    @Override
    public Integer getTotal() {
        return results.countInternalUrls(CrawlDiffType.NONE);
    }

    @Override
    Double getRatio() {
        // The denominator is the crawl-wide crawled count, not an internal-only total, so the
        // ratio is this row's share of everything crawled.
        int base = results.getStorage(CrawlStorageType.CRAWL).getStats().getTotalUrlsCrawled();
        return Percentages.percentage(getTotal(), base);
    }

    @Override
    Integer getCount() {
        return results.countInternalUrls(CrawlDiffType.CURRENT);
    }

    @Override
    Integer getBaseCount() {
        return results.countInternalUrls(CrawlDiffType.PREVIOUS);
    }

    @Override
    String getLabel() {
        return ElementIds.summaryId(name);
    }
}
