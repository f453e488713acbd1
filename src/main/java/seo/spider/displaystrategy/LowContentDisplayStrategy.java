/*
 * Sets up the results table for low content pages. The columns are address, word count and the
 * indexability pair, unsorted at start. createColumns rebuilds the list from the stored results,
 * so each call yields a new list with new column objects.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.WordCountColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class LowContentDisplayStrategy extends BaseDisplayStrategy{

	private final ResultsAccessor results;
	
	public LowContentDisplayStrategy(ResultsAccessor results, SeoElementKey seoElementKey) {
		// Static helper used here because no instance field can be read before super() returns.
		super(buildColumns(results), "LowContentDisplayStrategy",SortData.NONE, seoElementKey);
		this.results=results;
	}

    @Override
    protected List<DisplayColumn> createColumns() {
        return buildColumns(results);
    }

	
	private static List<DisplayColumn> buildColumns(ResultsAccessor results)
	{
		List<DisplayColumn> columns = new ArrayList<DisplayColumn>();
		columns.add(new AddressColumn());
		columns.add(new WordCountColumn(results));
        columns.add(new IndexabilityColumn(results));
        columns.add(new IndexabilityStatusColumn(results));
		return columns;
	}
	
}
