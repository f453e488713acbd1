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
import uk.co.mivotor.seospider.storage.DuplicateProcessor;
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
	private DuplicateProcessor duplicateProcessor;

	private SerpTableRenderer serpCalculator = SerpTableFactory.createMacSerpTable();

	public PageTitlesElement(final ResultsAccessor resultsAccessor)
	{
		super(resultsAccessor, SeoElementType.PAGE_TITLES, filterKeys);
		filterKeys.forEach(filterKey -> registerFilter(filterKey, this::createAction));
	}

	@Override
	public void prepare()
	{
		super.prepare();
		createDuplicateProcessor();
	}

	/**
	 * Creates the processor that flags pages sharing a title.
	 */
	private void createDuplicateProcessor()
	{
		duplicateProcessor = results.getResults()
				.getStorage()
				.createDuplicateProcessor(DuplicateProcessorType.TITLE, findAction(duplicateTitleFilter, CrawlDiffType.NONE), this);
	}

	@Override
	public OverviewChartData getOverviewChartData()
	{
		return OverviewChartData.createDefault();
	}

	@Override
	public boolean isSubFilter(final SeoElementFilterKey filterKey)
	{
		return allFilter != filterKey;
	}

	@Override
	public void finish()
	{
		super.finish();
		duplicateProcessor.finish();
	}

	@Override
	public void process(final UrlRecord page, final ProcessMode mode)
	{
		if (isApplicable(page))
		{
			findAction(allFilter, CrawlDiffType.NONE).add(page);
			if (shouldCheck(page))
			{
				applyOverCharacters(page);
				applyBelowCharacters(page);
				applyOverPixels(page);
				applyBelowPixels(page);
				applyMissing(page);
				applyMultiple(page);
				applySameAsH1(page);
				duplicateProcessor.process(page, mode);
			}
		}
	}

	@Override
	public void remove(final UrlRecord page)
	{
		if (isApplicable(page))
		{
			findAction(allFilter, CrawlDiffType.NONE).remove(page);
			findAction(overCharactersFilter, CrawlDiffType.NONE).remove(page);
			findAction(belowCharactersFilter, CrawlDiffType.NONE).remove(page);
			findAction(overPixelsFilter, CrawlDiffType.NONE).remove(page);
			findAction(belowPixelsFilter, CrawlDiffType.NONE).remove(page);
			findAction(missingTitleFilter, CrawlDiffType.NONE).remove(page);
			findAction(multipleTitlesFilter, CrawlDiffType.NONE).remove(page);
			findAction(sameAsH1Filter, CrawlDiffType.NONE).remove(page);
			duplicateProcessor.remove(page);
		}
	}

	@Override
	public boolean isApplicable(final UrlRecord page)
	{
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
	SeoElementFilterKey getAllFilter()
	{
		return allFilter;
	}

	private final void applyOverCharacters(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (title.length() > results.getConfig().getPreferences().getTitleMaxCharacters())
			{
				findAction(overCharactersFilter, CrawlDiffType.NONE).add(page);
				break;
			}
		}
	}

	private final void applyBelowCharacters(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (title.length() < results.getConfig().getPreferences().getTitleMinCharacters())
			{
				findAction(belowCharactersFilter, CrawlDiffType.NONE).add(page);
				break;
			}
		}
	}

	private final void applyOverPixels(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (serpCalculator.getTitleSpec().getPixelWidth(title) > results.getConfig().getPreferences().getTitleMaxPixels())
			{
				findAction(overPixelsFilter, CrawlDiffType.NONE).add(page);
				break;
			}
		}
	}

	private final void applyBelowPixels(final UrlRecord page)
	{
		for (final String title : page.getTitles())
		{
			if (serpCalculator.getTitleSpec().getPixelWidth(title) < results.getConfig().getPreferences().getTitleMinPixels())
			{
				findAction(belowPixelsFilter, CrawlDiffType.NONE).add(page);
				break;
			}
		}
	}

	private final void applyMissing(final UrlRecord page)
	{
		if (isMissing(page.getTitles()))
		{
			findAction(missingTitleFilter, CrawlDiffType.NONE).add(page);
		}
	}

	private final void applySameAsH1(final UrlRecord page)
	{
		for (final String header : page.getH1s())
		{
			for (final String title : page.getTitles())
			{
				if (header.trim().equalsIgnoreCase(title.trim()))
				{
					findAction(sameAsH1Filter, CrawlDiffType.NONE).add(page);
					return;
				}
			}
		}
	}

	private void applyMultiple(final UrlRecord page)
	{
		if (page.getTitles().size() > 1)
		{
			findAction(multipleTitlesFilter, CrawlDiffType.NONE).add(page);
		}
	}

	private ContentRequest createAction(final SeoElementKey seoElementKey)
	{
		return new ContentRequest(new TitleDisplayStrategy(typeName, results, seoElementKey.getFilterKey() == duplicateTitleFilter ? SortData.ascending(new TitleColumn(1, results)) : SortData.NONE, seoElementKey));
	}
}
