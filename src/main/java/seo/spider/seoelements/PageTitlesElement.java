/*
 * Sorts internal HTML pages with a 2xx status into title filters: too long or too short in
 * characters or pixels, missing, more than one title, equal to an H1, and duplicate. process adds
 * each page to the all filter and, if shouldDisplay allows, runs every check and hands the page to
 * the duplicate tracker. handleCrawledUrl undoes this by removing the page from every filter and
 * untracking it. The tracker is only built in onReady, so process and handleCrawledUrl depend on
 * onReady having run first.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;

import seo.spider.columndata.TitleColumn;
import seo.spider.displaystrategy.SortData;
import seo.spider.displaystrategy.TitleDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.serps.SerpTableFactory;
import seo.spider.serps.SerpTableRenderer;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.DuplicateTracker;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class PageTitlesElement extends SeoElement implements KeyProvider
{
	public static final String typeName = SeoElementType.PAGE_TITLES.getLocalisedName();

	public static final SeoElementFilterKey allFilter = SeoElementFilterKey.TITLE_ALL;
	public static final SeoElementFilterKey missingTitleFilter = SeoElementFilterKey.TITLE_MISSING;
	public static final SeoElementFilterKey duplicateTitleFilter = SeoElementFilterKey.TITLE_DUPLICATE;
	public static final SeoElementFilterKey overCharactersFilter = SeoElementFilterKey.TITLE_OVER_X_CHARACTERS;
	public static final SeoElementFilterKey belowCharactersFilter = SeoElementFilterKey.TITLE_BELOW_X_CHARACTERS;
	public static final SeoElementFilterKey overPixelsFilter = SeoElementFilterKey.TITLE_OVER_X_PIXELS;
	public static final SeoElementFilterKey belowPixelsFilter = SeoElementFilterKey.TITLE_BELOW_X_PIXELS;
	public static final SeoElementFilterKey sameAsH1Filter = SeoElementFilterKey.TITLE_SAME_AS_H1;
	public static final SeoElementFilterKey multipleTitlesFilter = SeoElementFilterKey.TITLE_MULTIPLE;

	/**
	 * Every key in this list gets an action from createAction in the constructor, so a new filter
	 * key has to be added here to be usable through findAction.
	 */
	private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(
			allFilter,
			missingTitleFilter,
			duplicateTitleFilter,
			overCharactersFilter,
			belowCharactersFilter,
			overPixelsFilter,
			belowPixelsFilter,
			sameAsH1Filter,
			multipleTitlesFilter
	);
	/**
	 * Stays null until onReady runs createDuplicateProcessor, and is cleared again in finishAll.
	 */
	private DuplicateTracker duplicateProcessor;

	/**
	 * Pixel widths for the pixel filters are measured with this table's title spec, not by
	 * counting characters.
	 */
	private SerpTableRenderer serpCalculator = SerpTableFactory.createMacSerpTable();

	public PageTitlesElement(final ResultsAccessor resultsAccessor)
	{
		super(resultsAccessor, SeoElementType.PAGE_TITLES, filterKeys);
		filterKeys.forEach(filterKey -> registerAction(filterKey, this::createAction));
	}

	@Override
	public void onReady()
	{
		super.onReady();
		// Runs after super.onReady so that findAction can return the duplicate-title action the
		// tracker is given.
		createDuplicateProcessor();
	}

	/**
	 * Creates the processor that flags pages sharing a title.
	 */
	private void createDuplicateProcessor()
	{
		// Passes this element as the last argument; its getKeys returns the page's titles.
		duplicateProcessor = results.getResults()
				.getStorage()
				.createDuplicateTracker(DuplicateProcessorType.TITLE, findAction(duplicateTitleFilter, CrawlDiffType.NONE), this);
	}

	@Override
	public OverviewChartData getOverviewChartData()
	{
		return OverviewChartData.bar();
	}

	@Override
	public boolean isNotCurrentKey(final SeoElementFilterKey filterKey)
	{
		// True for every filter key except allFilter.
		return allFilter != filterKey;
	}

	@Override
	public void finishAll()
	{
		super.finishAll();
		// Clearing the tracker after the base class finishes drops any duplicate state still held
		// for the crawl.
		duplicateProcessor.clear();
	}

	@Override
	public void process(final UrlRecord page, final ProcessMode mode)
	{
		if (isApplicable(page))
		{
			findAction(allFilter, CrawlDiffType.NONE).addUrl(page);
			if (shouldDisplay(page))
			{
				applyOverCharacters(page);
				applyBelowCharacters(page);
				applyOverPixels(page);
				applyBelowPixels(page);
				applyMissing(page);
				applyMultiple(page);
				applySameAsH1(page);
				// The tracker is only told about pages that passed shouldDisplay, the same pages
				// the other title checks ran on.
				duplicateProcessor.track(page, mode);
			}
		}
	}

	/**
	 * Removes the page from every filter without checking whether it was ever added, so no check
	 * has to be run again to work out which filters hold it.
	 */
	@Override
	public void handleCrawledUrl(final UrlRecord page)
	{
		if (isApplicable(page))
		{
			findAction(allFilter, CrawlDiffType.NONE).removeUrl(page);
			findAction(overCharactersFilter, CrawlDiffType.NONE).removeUrl(page);
			findAction(belowCharactersFilter, CrawlDiffType.NONE).removeUrl(page);
			findAction(overPixelsFilter, CrawlDiffType.NONE).removeUrl(page);
			findAction(belowPixelsFilter, CrawlDiffType.NONE).removeUrl(page);
			findAction(missingTitleFilter, CrawlDiffType.NONE).removeUrl(page);
			findAction(multipleTitlesFilter, CrawlDiffType.NONE).removeUrl(page);
			findAction(sameAsH1Filter, CrawlDiffType.NONE).removeUrl(page);
			duplicateProcessor.untrack(page);
		}
	}

	@Override
	public boolean isApplicable(final UrlRecord page)
	{
		// statusClass of 2 stands for a 2xx response, as getDescription states.
		return page.isInternal() && HttpStatusChecks.statusClass(page) == 2 && ContentTypeChecks.isHtml(page);
	}

	@Override
	public String getDescription()
	{
		return "Internal HTML pages with 2xx response";
	}

	@Override
	public List<String> getKeys(final UrlRecord page)
	{
		return page.getTitles();
	}

	@Override
	SeoElementFilterKey getPrimaryKey()
	{
		return allFilter;
	}

	/**
	 * Flags the page once, on the first title longer than the limit. With a limit of 60 and titles
	 * of 4 and 70 characters, the 70-character title adds the page and the loop stops. A page with
	 * no titles is never added.
	 */
	private final void applyOverCharacters(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (title.length() > results.getConfigState().getFilterWatermarkConfig().getTitleMaxCharacters())
			{
				findAction(overCharactersFilter, CrawlDiffType.NONE).addUrl(page);
				break;
			}
		}
	}

	/**
	 * Uses a strict less-than, so a title exactly at the minimum length is not flagged.
	 */
	private final void applyBelowCharacters(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (title.length() < results.getConfigState().getFilterWatermarkConfig().getTitleMinCharacters())
			{
				findAction(belowCharactersFilter, CrawlDiffType.NONE).addUrl(page);
				break;
			}
		}
	}

	/**
	 * Compares the measured pixel width, not the character count, against the configured maximum.
	 */
	private final void applyOverPixels(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (serpCalculator.getTitleSpec().getPixelWidth(title) > results.getConfigState().getFilterWatermarkConfig().getTitleMaxPixels())
			{
				findAction(overPixelsFilter, CrawlDiffType.NONE).addUrl(page);
				break;
			}
		}
	}

	private final void applyBelowPixels(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (serpCalculator.getTitleSpec().getPixelWidth(title) < results.getConfigState().getFilterWatermarkConfig().getTitleMinPixels())
			{
				findAction(belowPixelsFilter, CrawlDiffType.NONE).addUrl(page);
				break;
			}
		}
	}

	private final void applyMissing(final UrlRecord page)
	{
		if (isAllEmpty(page.getTitles()))
		{
			findAction(missingTitleFilter, CrawlDiffType.NONE).addUrl(page);
		}
	}

	/**
	 * Titles and H1s are trimmed and compared without regard to case, so an H1 of " About Us"
	 * matches a title of "about us". The return after the first match stops the page being added
	 * more than once.
	 */
	private final void applySameAsH1(final UrlRecord page)
	{
		for (final String header : page.getH1Texts())
		{
			for (final String title : page.getTitles())
			{
				if (header.trim().equalsIgnoreCase(title.trim()))
				{
					findAction(sameAsH1Filter, CrawlDiffType.NONE).addUrl(page);
					return;
				}
			}
		}
	}

	/**
	 * Flags only pages that have two or more titles; a page with a single title, even an empty
	 * one, is not flagged.
	 */
	private void applyMultiple(final UrlRecord page)
	{
		if (page.getTitles().size() > 1)
		{
			findAction(multipleTitlesFilter, CrawlDiffType.NONE).addUrl(page);
		}
	}

	private ContentRequest createAction(final SeoElementKey seoElementKey)
	{
		// Only the duplicate-title view is sorted, in ascending order on a TitleColumn built with
		// index 1, which puts equal titles next to each other. Every other filter view is left
		// unsorted.
		return new ContentRequest(new TitleDisplayStrategy(typeName, results, seoElementKey.getFilterKey() == duplicateTitleFilter ? SortData.ascending(new TitleColumn(1, results)) : SortData.NONE, seoElementKey));
	}
}
