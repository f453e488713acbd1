/*
 * Supplies the summary row for external URLs: the total counts external URLs with no diff type,
 * and the current and previous counts repeat that query for each side of a crawl comparison. The
 * ratio compares the total with the number of URLs crawled in the main crawl storage.
 */
package uk.co.mivotor.ui.crawloverview;

import seo.spider.results.CrawlStorageType;
import seo.spider.results.Percentages;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;

class DiffNoneRow extends StatRow {
    private final ResultsManager results;

    DiffNoneRow(ResultsManager results) {
        super(UiStrings.getOverviewSummaryExternalUrls());
        this.results = results;
    }

    @Override
    public Integer getTotal() {
        return results.countExternalUrls(CrawlDiffType.NONE);
    }

    @Override
    Double getRatio() {
        // The denominator is the same crawl-wide crawled count the internal row uses, so both rows
        // are shares of one base.
        int base = results.getStorage(CrawlStorageType.CRAWL).getStats().getTotalUrlsCrawled();
        return Percentages.percentage(getTotal(), base);
    }

    @Override
    Integer getCount() {
        return results.countExternalUrls(CrawlDiffType.CURRENT);
    }

    @Override
    Integer getBaseCount() {
        return results.countExternalUrls(CrawlDiffType.PREVIOUS);
    }

    @Override
    String getLabel() {
        return ElementIds.summaryId(name);
    }
}
