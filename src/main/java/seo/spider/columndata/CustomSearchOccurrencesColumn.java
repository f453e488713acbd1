/*
 * Shows the occurrence result of one configured custom search. The column is named from the
 * search's current name and is bound to that search by a zero-based index. Both the cell value and
 * its formatting come from the search's result formatter, which is looked up from the live
 * configuration on every call.
 */
package seo.spider.columndata;

import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

public class CustomSearchOccurrencesColumn extends DisplayColumn
{
	private final int	index;
	private final int						secondaryIndex;
	private final ResultsAccessor			results;

	public CustomSearchOccurrencesColumn(int number, int secondaryIndex, ResultsAccessor results,
			boolean defaultSearchEnabled)
	{
		// The number is one-based, and buildName looks up search number - 1, so that search must
		// already exist when the column is constructed.
		super(buildName(number, results), "Occurrences", 250, defaultSearchEnabled);
		// Converts the one-based number to zero-based: number 1 reads search 0.
		this.index = number - 1;
		this.secondaryIndex = secondaryIndex;
		this.results = results;
	}

	public int getIndex()
	{
		return index;
	}

	public int getSecondaryIndex()
	{
		return secondaryIndex;
	}

	public static String buildName(int number, ResultsAccessor results)
	{
		// Produces "<custom search label>: <search name>", using the configuration as it stands at
		// the moment of the call.
		return String.format("%s: %s", UiStrings.getConfigurationCustomSearch(number), results.getConfigState()
				.getCustomSearchConfig().getSearch(number - 1).getName());
	}

	@Override
	public String format(Object data)
	{
		// Unlike computeValue, this goes straight to the search at index, so that search must
		// still exist.
		return results.getConfigState().getCustomSearchConfig().getSearch(index).getMode().formatData(data);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		Object ret = null;
		SpiderCustomSearchConfig searchConfig = results.getConfigState().getCustomSearchConfig();
		// If the configuration now has fewer searches than index + 1, the cell is null. For
		// example, index 2 with two searches gives null.
		if (index < searchConfig.getSearchCount())
		{
			ret = searchConfig.getSearch(index).getMode()
					.getData(record, index);
		}
		return ret;
	}

}
