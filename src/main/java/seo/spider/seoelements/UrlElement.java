/*
 * Flags internal URLs by checking their encoded URL string: underscores, upper case, length,
 * parameters, repeated slashes, repeated path segments, encoded spaces, broken bookmarks, internal
 * search pages and non-ASCII characters. process and handleCrawledUrl both run applyChecks, one
 * with an add consumer and one with a remove consumer, so a page leaves the same filters it
 * joined. Only HTML pages get the full set of checks. Every internal URL, HTML or not, is checked
 * for non-ASCII characters and added to the all filter.
 */
package seo.spider.seoelements;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.displaystrategy.SortData;
import seo.spider.displaystrategy.UrlDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class UrlElement extends SeoElement
{
	public static final String typeName = SeoElementType.URL.getLocalisedName();
	public static final SeoElementFilterKey allFilter = SeoElementFilterKey.URL_ALL;
	private static final SeoElementFilterKey nonAsciiFilter = SeoElementFilterKey.URL_NON_ASCII_CHARACTERS;
	private static final SeoElementFilterKey underscoresFilter = SeoElementFilterKey.URL_UNDERSCORES;
	private static final SeoElementFilterKey uppercaseFilter = SeoElementFilterKey.URL_UPPERCASE;
	private static final SeoElementFilterKey parametersFilter = SeoElementFilterKey.URL_PARAMETERS;
	private static final SeoElementFilterKey overCharactersFilter = SeoElementFilterKey.URL_OVER_X_CHARACTERS;
	private static final SeoElementFilterKey multipleSlashesFilter = SeoElementFilterKey.URL_MULTIPLE_SLASHES;
	private static final SeoElementFilterKey repetitivePathFilter = SeoElementFilterKey.URL_REPETITIVE_PATH;
	private static final SeoElementFilterKey containsSpaceFilter = SeoElementFilterKey.URL_CONTAINS_SPACE;
	public static final SeoElementFilterKey internalSearchUrlFilter = SeoElementFilterKey.URL_INTERNAL_SEARCH_URL;
	public static final SeoElementFilterKey brokenBookmarkFilter = SeoElementFilterKey.URL_BROKEN_BOOKMARK;
	/**
	 * The parameters filter looks for either of these separators anywhere in the URL string.
	 */
	private static final String[] parameterSeparators = new String[] { "&", "?" };
	/**
	 * asMatchPredicate needs the whole string to match, and the leading and trailing .* let this
	 * test mean "contains two or more slashes in a row".
	 */
	private static final Predicate<String> multipleSlashesPattern = Pattern.compile(".*/{2,}.*").asMatchPredicate();


	private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(
			allFilter,
			nonAsciiFilter,
			underscoresFilter,
			uppercaseFilter,
			multipleSlashesFilter,
			repetitivePathFilter,
			containsSpaceFilter,
			internalSearchUrlFilter,
			parametersFilter,
			brokenBookmarkFilter,
			overCharactersFilter
	);

	/**
	 * Used only through canEncode to test whether the whole URL fits in US-ASCII.
	 */
	private final CharsetEncoder asciiEncoder;

	public UrlElement(final ResultsAccessor resultsAccessor)
	{
		super(resultsAccessor, SeoElementType.URL, filterKeys);
		filterKeys.forEach(filterKey -> registerAction(filterKey, this::createAction));
		asciiEncoder = StandardCharsets.US_ASCII.newEncoder();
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
		return page.isInternal();
	}

	@Override
	public void process(final UrlRecord page, final ProcessMode mode)
	{
		applyChecks(page, action -> action.addUrl(page));
	}

	@Override
	public void handleCrawledUrl(final UrlRecord page)
	{
		applyChecks(page, action -> action.removeUrl(page));
	}

	@Override
	public String getDescription()
	{
		return "Internal URLs";
	}

	@Override
	SeoElementFilterKey getPrimaryKey()
	{
		return allFilter;
	}

	private void applyNonAscii(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		// canEncode is false when any character falls outside US-ASCII, so one accented letter
		// flags the URL.
		if (!asciiEncoder.canEncode(page.getEncodedUrl()))
		{
			action.accept(findAction(nonAsciiFilter, CrawlDiffType.NONE));
		}
	}

	private void applyUppercase(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (!page.getEncodedUrl().equals(page.getEncodedUrl().toLowerCase()))
		{
			action.accept(findAction(uppercaseFilter, CrawlDiffType.NONE));
		}
	}

	private void applyOverCharacters(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		// Strictly greater than the configured maximum, so a URL exactly at the limit is not
		// flagged.
		if (page.getEncodedUrl().length() > results.getConfigState().getFilterWatermarkConfig().getUriMaxCharacters())
		{
			action.accept(findAction(overCharactersFilter, CrawlDiffType.NONE));
		}
	}

	private final boolean containsParameterSeparator(final String url)
	{
		boolean contains = false;
		for (final String parameterSeparator : parameterSeparators)
		{
			if (url.contains(parameterSeparator))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	private void applyParameters(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (containsParameterSeparator(page.getEncodedUrl()))
		{
			action.accept(findAction(parametersFilter, CrawlDiffType.NONE));
		}
	}

	private void applyUnderscores(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (page.getEncodedUrl().contains("_"))
		{
			action.accept(findAction(underscoresFilter, CrawlDiffType.NONE));
		}
	}

	private void applyMultipleSlashes(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		final String strippedUrl = page.getEncodedUrl().replaceAll("https?://", "");
		if (multipleSlashesPattern.test(strippedUrl))
		{
			action.accept(findAction(multipleSlashesFilter, CrawlDiffType.NONE));
		}
	}

	private void applyRepetitivePath(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		final String path = URLUtil.getPath(page.getEncodedUrl());
		if (path != null)
		{
			// Empty pieces are dropped, so a leading slash or a double slash does not create a
			// repeat. "/shop/shoes/shop/" gives shop, shoes, shop: 3 segments, 2 unique, so the
			// page is flagged.
			final List<String> paths = Stream.of(path.split("/"))
					.filter(Predicate.not(String::isEmpty))
					.collect(Collectors.toUnmodifiableList());

			final Set<String> uniquePaths = new HashSet<>(paths);
			if (paths.size() != uniquePaths.size())
			{
				action.accept(findAction(repetitivePathFilter, CrawlDiffType.NONE));
			}
		}
	}

	private void applyContainsSpace(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		// Looks only for the literal encoded form "%20"; a "+" in the URL is not counted as a
		// space.
		if (page.getEncodedUrl().contains("%20"))
		{
			action.accept(findAction(containsSpaceFilter, CrawlDiffType.NONE));
		}
	}

	private void applyBrokenBookmark(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (!page.isValidBookmark())
		{
			action.accept(findAction(brokenBookmarkFilter, CrawlDiffType.NONE));
		}
	}

	private void applyInternalSearch(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		final String path = URLUtil.getPath(page.getEncodedUrl());
		// Splits on both "/" and "?" so a segment right before the query stands alone. For a path
		// string "/search?q=x" this gives "", "search" and "q=x", which is flagged; for
		// "/site-search?q=x" no element equals "search", so it is not flagged.
		final List<String> pathElements = (path != null ? Arrays.asList(path.split("[/?]")) : Collections.emptyList()) ;
		if (path != null && path.contains("?") && path.contains("=") && pathElements.contains("search"))
		{
			action.accept(findAction(internalSearchUrlFilter, CrawlDiffType.NONE));
		}
	}

	private void applyChecks(final UrlRecord page, final Consumer<ContentRequest> action)
	{
		if (isApplicable(page))
		{
			// The checks in this block run only for HTML pages.
			if (ContentTypeChecks.isHtml(page))
			{
				applyUnderscores(page, action);
				applyUppercase(page, action);
				applyOverCharacters(page, action);
				applyParameters(page, action);
				applyMultipleSlashes(page, action);
				applyRepetitivePath(page, action);
				applyContainsSpace(page, action);
				applyBrokenBookmark(page, action);
				applyInternalSearch(page, action);
			}
			applyNonAscii(page, action);
			// The all filter is applied last, after every other check has run.
			action.accept(findAction(allFilter, CrawlDiffType.NONE));
		}
	}

	private ContentRequest createAction(final SeoElementKey seoElementKey)
	{
		return new ContentRequest(new UrlDisplayStrategy(typeName, results, SortData.NONE, seoElementKey));
	}
}
