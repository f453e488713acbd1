/*
 * Sorts pages accepted by RdfStructuredDataUtils.isEligibleItem into structured-data filters.
 * process and handleCrawledUrl both go through applyFilters, passing an add or a remove consumer,
 * so the same decisions choose which filters gain a page and which lose it. A page counts as
 * having structured data if it carries raw structured data or has an item type. It then goes into
 * the contains filter and any matching error, warning, parse and format filters; otherwise it goes
 * into the missing filter. The error, warning and format checks all read the page's raw structured
 * data, so a page with only an item type goes into the contains and parse-error filters alone.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import seo.spider.displaystrategy.StructuredDataDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.structured.data.raw.NTriplesDocumentFormat;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;

public class StructuredDataElement extends SeoElement
{
	public static final String typeName = SeoElementType.STRUCTURED_DATA.getLocalisedName();
	public static final SeoElementFilterKey allFilter = SeoElementFilterKey.STRUCTURED_DATA_ALL;
	public static final SeoElementFilterKey containsStructuredDataFilter = SeoElementFilterKey.STRUCTURED_DATA_CONTAINS_STRUCTURED_DATA;
	public static final SeoElementFilterKey missingStructuredDataFilter = SeoElementFilterKey.STRUCTURED_DATA_MISSING_STRUCTURED_DATA;
	public static final SeoElementFilterKey validationErrorsFilter = SeoElementFilterKey.STRUCTURED_DATA_VALIDATION_ERRORS;
	public static final SeoElementFilterKey validationWarningsFilter = SeoElementFilterKey.STRUCTURED_DATA_VALIDATION_WARNINGS;
	public static final SeoElementFilterKey parseErrorsFilter = SeoElementFilterKey.STRUCTURED_DATA_PARSE_ERRORS;
	public static final SeoElementFilterKey microdataUrlsFilter = SeoElementFilterKey.STRUCTURED_DATA_MICRODATA_URLS;
	public static final SeoElementFilterKey jsonLdUrlsFilter = SeoElementFilterKey.STRUCTURED_DATA_JSONLD_URLS;
	public static final SeoElementFilterKey rdfaUrlsFilter = SeoElementFilterKey.STRUCTURED_DATA_RDFA_URLS;

	private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(
			allFilter,
			containsStructuredDataFilter,
			missingStructuredDataFilter,
			validationErrorsFilter,
			validationWarningsFilter,
			parseErrorsFilter,
			microdataUrlsFilter,
			jsonLdUrlsFilter,
			rdfaUrlsFilter
	);


	public StructuredDataElement(final ResultsAccessor resultsAccessor)
	{
		super(resultsAccessor, SeoElementType.STRUCTURED_DATA, filterKeys);
		filterKeys.forEach(filterKey -> registerAction(filterKey, this::createAction));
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
	public boolean isApplicable(final UrlRecord page)
	{
		return RdfStructuredDataUtils.isEligibleItem(page);
	}

	@Override
	public void process(final UrlRecord page, final ProcessMode mode)
	{
		// Adds the page to each filter that applyFilters selects; handleCrawledUrl removes it
		// through the same path.
		applyFilters(page, seoElementAction -> seoElementAction.addUrl(page));
	}

	@Override
	public void handleCrawledUrl(final UrlRecord page)
	{
		// Removes the page from exactly the filters process would have added it to, provided the
		// page's data has not changed in between.
		applyFilters(page, action -> action.removeUrl(page));
	}

	@Override
	public String getDescription()
	{
		return "Structured Data in URL";
	}

	@Override
	SeoElementFilterKey getPrimaryKey()
	{
		return allFilter;
	}

	private void applyFilters(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (isApplicable(page))
		{
			// Every eligible page goes into the all filter, whether it has structured data or not.
			action.accept(findAction(allFilter, CrawlDiffType.NONE));
			// Example: a page with raw JSON-LD data, 3 errors and 0 warnings goes into the all,
			// contains, validation-errors and JSON-LD filters. It also goes into the parse-errors
			// filter if hasItemType is true for it.
			if (hasStructuredData(page))
			{
				action.accept(findAction(containsStructuredDataFilter, CrawlDiffType.NONE));
				applyValidationErrors(page, action);
				applyParseErrors(page, action);
				applyValidationWarnings(page, action);
				applyJsonLd(page, action);
				applyMicrodata(page, action);
				applyRdfa(page, action);
			}
			else
			{
				// The missing filter and the contains filter are exclusive, because the same
				// hasStructuredData result picks between them.
				action.accept(findAction(missingStructuredDataFilter, CrawlDiffType.NONE));
			}
		}
	}

	private void applyValidationErrors(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (hasValidationErrors(page))
		{
			action.accept(findAction(validationErrorsFilter, CrawlDiffType.NONE));
		}
	}

	private void applyValidationWarnings(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (hasValidationWarnings(page))
		{
			action.accept(findAction(validationWarningsFilter, CrawlDiffType.NONE));
		}
	}

	/**
	 * Uses hasItemType, the same test that on its own lets hasStructuredData count the page, as
	 * the condition for the parse-errors filter.
	 */
	private void applyParseErrors(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (RdfStructuredDataUtils.hasItemType(page))
		{
			action.accept(findAction(parseErrorsFilter, CrawlDiffType.NONE));
		}
	}

	/**
	 * The caller looks up contentRequest before this runs, and it is handed to the consumer only
	 * when raw data is present and includes the given format. A page can match several formats and
	 * so go into several of the format filters.
	 */
	private void applyFormat(final UrlRecord page, final NTriplesDocumentFormat format, final Consumer<ContentRequest> action, final ContentRequest contentRequest)
	{
		page.getStructuredData().ifPresent(rawStructuredData -> {
			if (rawStructuredData.hasFormat(format))
			{
				action.accept(contentRequest);
			}
		});
	}

	private void applyJsonLd(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		applyFormat(page, NTriplesDocumentFormat.JSONLD, action, findAction(jsonLdUrlsFilter, CrawlDiffType.NONE));
	}

	private void applyMicrodata(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		applyFormat(page, NTriplesDocumentFormat.MICRODATA, action, findAction(microdataUrlsFilter, CrawlDiffType.NONE));
	}

	private void applyRdfa(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		applyFormat(page, NTriplesDocumentFormat.RDFA, action, findAction(rdfaUrlsFilter, CrawlDiffType.NONE));
	}

	private boolean hasStructuredData(final UrlRecord page)
	{
		// Either source is enough. A page with an item type but no raw data still counts as having
		// structured data.
		return (page.getStructuredData().isPresent() || RdfStructuredDataUtils.hasItemType(page));
	}

	private boolean hasValidationErrors(final UrlRecord page)
	{
		final Optional<RawStructuredData> rawStructuredData = page.getStructuredData();
		// Any non-zero error count flags the page; no raw data means no flag.
		return (rawStructuredData.isPresent() && rawStructuredData.get().getErrorCount() != 0);
	}

	private boolean hasValidationWarnings(final UrlRecord page)
	{
		final Optional<RawStructuredData> rawStructuredData = page.getStructuredData();
		// Works like hasValidationErrors, but on the warning count.
		return (rawStructuredData.isPresent() && rawStructuredData.get().getWarningCount() != 0);
	}

	private ContentRequest createAction(final SeoElementKey seoElementKey)
	{
		return new ContentRequest(new StructuredDataDisplayStrategy(typeName, results, seoElementKey));
	}
}
