/*
 * Sets up the results table for H2 headings. The columns are address and an occurrences column,
 * then a heading and a length column for each of the first two H2s, then the indexability pair. An
 * H2DisplayManager built from the filter column title and the element key's name is passed to the
 * base in a single-element list.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.H2Column;
import seo.spider.columndata.H2DisplayManager;
import seo.spider.columndata.H2LengthColumn;
import seo.spider.columndata.H2OccurrencesColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class H2DisplayStrategy extends BaseDisplayStrategy{

	private final ResultsAccessor results;
	
	public H2DisplayStrategy(String filterColumnTitle, ResultsAccessor results, SortData initialSortColumn, SeoElementKey seoElementKey) {
		// Static builder, because no instance field may be read before super() returns. The caller
		// chooses the initial sort.
		super(buildColumns(results), "H2DisplayStrategy",
				Collections.singletonList(new H2DisplayManager(filterColumnTitle, seoElementKey.getKeyName())), initialSortColumn, seoElementKey);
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
		columns.add(new H2OccurrencesColumn());
		
		// Two passes, each adding a heading and a length column: i=1 passes showAlways true, i=2
		// passes false. With address, occurrences and the indexability pair, the list holds 8
		// columns.
		for (int i=1; i<=2;i++)
		{
			boolean showAlways=(i==1); 
			columns.add(new H2Column(i, showAlways));
			columns.add(new H2LengthColumn(i, showAlways, results));
		}
        columns.add(new IndexabilityColumn(results));
        columns.add(new IndexabilityStatusColumn(results));		
		return columns;
	}
}
