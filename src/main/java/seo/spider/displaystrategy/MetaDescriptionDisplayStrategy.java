/*
 * Sets up the results table for meta descriptions. The columns are address and an occurrences
 * column, then a text, length and pixel width column for each of twenty descriptions, then the
 * indexability pair. A MetaDescriptionDisplayManager built from the filter column title and the
 * element key name goes to the base. The caller picks the initial sort.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.MetaDescriptionColumn;
import seo.spider.columndata.MetaDescriptionLengthColumn;
import seo.spider.columndata.MetaDescriptionPixelWidthColumn;
import seo.spider.columndata.MetaDescriptionDisplayManager;
import seo.spider.columndata.MetaDescriptionOccurrencesColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class MetaDescriptionDisplayStrategy extends BaseDisplayStrategy{

	private final ResultsAccessor results;
	
	public MetaDescriptionDisplayStrategy(String filterColumnTitle, ResultsAccessor results, SortData initialSortColumn, SeoElementKey seoElementKey) {
		// Static builder, because instance fields cannot be read before super() returns.
		super(buildColumns(results), "MetaDescriptionDisplayStrategy",
				Collections.singletonList(new MetaDescriptionDisplayManager(filterColumnTitle, seoElementKey.getKeyName())), initialSortColumn, seoElementKey);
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
		columns.add(new MetaDescriptionOccurrencesColumn());
		
		// Twenty passes add three columns each, sixty in all, and only i=1 passes showAlways true.
		// The list totals 2 + 60 + 2 = 64 columns.
		for (int i=1; i<=20;i++)
		{
			boolean showAlways=(i==1); 
			columns.add(new MetaDescriptionColumn(i, showAlways, results));
			columns.add(new MetaDescriptionLengthColumn(i, showAlways, results));
			columns.add(new MetaDescriptionPixelWidthColumn(i, showAlways, results));
		}
        columns.add(new IndexabilityColumn(results));
        columns.add(new IndexabilityStatusColumn(results));
		return columns;
	}
}
