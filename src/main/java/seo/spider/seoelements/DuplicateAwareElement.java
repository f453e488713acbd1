package seo.spider.seoelements;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import seo.spider.results.ResultsAccessor;
import seo.spider.util.MultiMapApi;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.StorageStrategy;
import uk.co.mivotor.seospider.storage.db.MultiMapId;

/**
 * Base class for filters that flag pages by matching their links against other crawled pages.
 */
public abstract class DuplicateAwareElement
{
	private final MultiMapId multiMapId;
	private final ContentRequest displayStrategy;
	private final Predicate<UrlRecord> filter;
	private MultiMapApi<String, String> duplicateMap;
	protected final ResultsAccessor results;

	public DuplicateAwareElement(final MultiMapId multiMapId, final ContentRequest displayStrategy, final Predicate<UrlRecord> filter, final ResultsAccessor resultsAccessor)
	{
		this.multiMapId = multiMapId;
		this.displayStrategy = displayStrategy;
		this.filter = filter;
		this.results = resultsAccessor;
	}

	/**
	 * Loads the multimap backing this element from storage.
	 */
	public void load()
	{
		initDuplicates(results.getResults().getStorage());
	}

	/**
	 * Determines if the page is a duplicate and updates its filter state if so.
	 * @param page the {@link UrlRecord} being processed
	 */
	public void process(final UrlRecord page)
	{
		final PartitionResult partitionResult = partitionPairs(page, getPrimaryPairs(page));

		// if we have at least one duplicate, let's add the page scoped to the filter
		if (partitionResult.isMatched())
		{
			displayStrategy.addUrl(page);
		}
		// otherwise, let's store any new keys with the duplicate processor map
		else
		{
			storeKeys(page, partitionResult.getItems());
		}
	}

	/**
	 * Removes the page and re-evaluates the pages related to it.
	 * @param page the {@link UrlRecord}.
	 */
	public void refreshRelated(final UrlRecord page)
	{
		// the page was not in the filter, so drop the keys stored for it
		if (displayStrategy.removeUrl(page) == null)
		{
			getPrimaryPairs(page).forEach(pair -> duplicateMap.remove(pair.getDestinationUrl(), page.getEncodedUrl()));
		}

		// re-evaluate related pages without this page's URL
		getSecondaryPairs(page).forEach(pair -> {
			final UrlRecord relatedPage = findPage(pair.getSourceUrl());
			if (relatedPage != null && filter.test(relatedPage))
			{
				final PartitionResult partitionResult = partitionPairs(relatedPage, pairsWithoutKey(relatedPage, page.getEncodedUrl()));
				if (!partitionResult.isMatched())
				{
					displayStrategy.removeUrl(relatedPage);
					storeKeys(relatedPage, getPrimaryPairs(relatedPage));
				}
			}
		});
	}

	/**
	 * Re-evaluates the pages that were waiting for this page's URL.
	 * @param page the {@link UrlRecord}.
	 */
	public void clearRelated(final UrlRecord page)
	{
		final Set<String> urls = duplicateMap.removeAll(page.getEncodedUrl());
		if (urls != null)
		{
			for (final String urlKey : urls)
			{
				final UrlRecord urlRecord = findPage(urlKey);
				assert urlRecord != null;
				final PartitionResult remaining = partitionPairs(urlRecord, pairsWithKey(urlRecord, page.getEncodedUrl()));
				if (remaining.isMatched())
				{
					displayStrategy.addUrl(urlRecord);
					// the page now matches, so its stored keys are no longer needed
					addDuplicates(urlRecord);
				}
			}
		}
	}

	public void clear()
	{
		duplicateMap.clear();
	}

	protected abstract List<Link> getPrimaryPairs(UrlRecord page);

	protected abstract List<Link> getSecondaryPairs(UrlRecord page);

	protected abstract boolean matches(UrlRecord source, Link link);

	protected UrlRecord findPage(final String urlKey)
	{
		return results.getResults().getResult(urlKey);
	}

	private void initDuplicates(final StorageStrategy results)
	{
		duplicateMap = results.createMultiMap(multiMapId);
	}

	private void addDuplicates(final UrlRecord page)
	{
		getPrimaryPairs(page).forEach(pair -> duplicateMap.remove(pair.getDestinationUrl(), page.getEncodedUrl()));
	}

	private void storeKeys(final UrlRecord page, final List<Link> remainingPairs)
	{
		// remembers the links whose target has not been crawled yet
		remainingPairs.stream()
				.filter(pair -> findPage(pair.getDestinationUrl()) == null)
				.map(Link::getDestinationUrl)
				.forEach(title -> duplicateMap.put(title, page.getEncodedUrl()));
	}

	private PartitionResult partitionPairs(final UrlRecord page, final List<Link> pairs)
	{
		final Map<Boolean, List<Link>> partition = pairs.stream().collect(Collectors.partitioningBy(
				pair -> findPage(pair.getDestinationUrl()) != null)
		);

		final List<Link> items = partition.get(false);
		final List<Link> dups = partition.get(true);

		final boolean matched = dups.stream().anyMatch(pair -> matches(page, pair));

		return new PartitionResult(matched, items);
	}

	private List<Link> pairsWithKey(final UrlRecord page, final String urlKey)
	{
		return getPrimaryPairs(page).stream()
				.filter(pair -> pair.getDestinationUrl().equals(urlKey))
				.collect(Collectors.toList());
	}

	private List<Link> pairsWithoutKey(final UrlRecord page, final String urlKey)
	{
		return getPrimaryPairs(page).stream()
				.filter(pair -> !pair.getDestinationUrl().equals(urlKey))
				.collect(Collectors.toList());
	}
}
