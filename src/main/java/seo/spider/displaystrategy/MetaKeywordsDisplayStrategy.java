/*
 * Sets up the results table for meta keywords. The columns are address and an occurrences column,
 * then a keywords and a length column for each of twenty entries, then the indexability pair. A
 * MetaKeywordsDisplayManager built from the filter column title and the element key name goes to
 * the base. The caller picks the initial sort.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.MetaKeywordsColumn;
import seo.spider.columndata.MetaKeywordsLengthColumn;
import seo.spider.columndata.MetaKeywordsDisplayManager;
import seo.spider.columndata.MetaKeywordsOccurrencesColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class MetaKeywordsDisplayStrategy extends BaseDisplayStrategy{

	private final ResultsAccessor results;
	
	public MetaKeywordsDisplayStrategy(String filterColumnTitle, ResultsAccessor results, SortData initialSortColumn, SeoElementKey seoElementKey) {
		// Static builder, because instance fields cannot be read before super() returns.
		super(buildColumns(results), "MetaKeywordsDisplayStrategy",
				Collections.singletonList(new MetaKeywordsDisplayManager(filterColumnTitle, seoElementKey.getKeyName())), initialSortColumn, seoElementKey);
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
		columns.add(new MetaKeywordsOccurrencesColumn());
		
		// Twenty passes add two columns each, 40 in all, with showAlways true only for i=1. Adding
		// address, occurrences and the indexability pair gives 44 columns.
		for (int i=1; i<=20;i++)
		{
			boolean showAlways=(i==1); 
			columns.add(new MetaKeywordsColumn(i, showAlways));
			columns.add(new MetaKeywordsLengthColumn(i, showAlways, results));
		}
        columns.add(new IndexabilityColumn(results));
        columns.add(new IndexabilityStatusColumn(results));
		return columns;
	}
    
}
