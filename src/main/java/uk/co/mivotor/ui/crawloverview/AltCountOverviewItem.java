/*
 * A stat row for the crawl overview whose figure is the crawl stats'
 * internal-blocked-by-robots.txt count. It also gives that count as a percentage of the crawl's
 * total inlinks sum, and the same figure from the current and previous diff storages for
 * comparison.
 */
package uk.co.mivotor.ui.crawloverview;

import seo.spider.results.CrawlStorageType;
import seo.spider.results.Percentages;
import seo.spider.results.ResultsContext;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;

/**
 * An overview row showing the alternative count taken from the crawl stats, with its ratio to the crawl total and its
 * diff counts.
 */
class AltCountOverviewItem extends StatRow {
	private final ResultsManager results;

	/**
	 * @param results
	 *        the current results
	 */
	AltCountOverviewItem(final ResultsManager results) {
		super(UiStrings.getOverviewSummaryInternalBlockedByRobots());
		this.results = results;
	}

	@Override
	public Integer getTotal() {
		return this.results.getStorage(CrawlStorageType.CRAWL).getStats().getInternalBlockedByRobotsTxt();
	}

    @Override
	Double getRatio() {
		final int total = results.getStorage(CrawlStorageType.CRAWL).getStats().getTotalInlinksSum();
		// The numerator is the same CRAWL-storage count that getTotal returns, and the denominator
		// is the crawl's total inlinks sum; Percentages.percentage does the division.
		return Percentages.percentage(getTotal(), total);
	}

	@Override
	Integer getCount() {
		return countFor(CrawlStorageType.DIFF_CURRENT);
	}

	@Override
	Integer getBaseCount() {
		return countFor(CrawlStorageType.DIFF_PREVIOUS);
	}

	@Override
	String getLabel() {
		return ElementIds.summaryId(name);
	}

	/**
	 * Shared by getCount and getBaseCount, so the two diff columns are read the same way from
	 * different storages.
	 */
	private int countFor(final CrawlStorageType type) {
		int count = 0;

		final ResultsContext storage = results.getStorage(type);
		// When getStorage returns null for a diff storage type, the count stays 0 instead of
		// throwing, so the diff columns show zero.
		if (storage != null) {
			count = storage.getStats().getInternalBlockedByRobotsTxt();
		}

		return count;
	}
}
