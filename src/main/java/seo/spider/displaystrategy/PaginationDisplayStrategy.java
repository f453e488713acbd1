/*
 * Sets up the results table for pagination. Address and the indexability pair come first, then rel
 * next and prev columns with their Http variants, two canonical link columns, one HTTP canonical
 * column, twenty meta robots columns and twenty X-Robots-Tag columns. One
 * PaginationDisplayManager, built from the filter column title and the element key name, is passed
 * to the base as a ColumnPopulator array wrapped by Arrays.asList. There is no initial sort, and
 * the update mode comes from the caller.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seo.spider.columndata.CanonicalLinkColumn;
import seo.spider.columndata.ColumnPopulator;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.MetaRobotsColumn;
import seo.spider.columndata.HttpCanonicalColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.XRobotsTagColumn;
import seo.spider.columndata.PaginationDisplayManager;
import seo.spider.columndata.RelNextColumn;
import seo.spider.columndata.HttpRelNextColumn;
import seo.spider.columndata.RelPrevColumn;
import seo.spider.columndata.HttpRelPrevColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class PaginationDisplayStrategy extends BaseDisplayStrategy{

	private final UpdateMode updateMode;
	private final ResultsAccessor results;
	
	public PaginationDisplayStrategy(String filterColumnTitle, UpdateMode updateMode, ResultsAccessor results, SeoElementKey seoElementKey) {
		// buildColumns must be static because it runs inside the super() call, before updateMode
		// and results are set.
		super(buildColumns(results), "PaginationDisplayStrategy", Arrays.asList(new ColumnPopulator[]{new PaginationDisplayManager(filterColumnTitle, seoElementKey.getKeyName())}), SortData.NONE, seoElementKey);
		this.updateMode=updateMode;
		this.results=results;
	}

	@Override
	protected List<DisplayColumn> createColumns() {
		return buildColumns(results);
	}
	
	@Override
	public UpdateMode getUpdateMode() {
		return updateMode;
	}
	
	private static List<DisplayColumn> buildColumns(ResultsAccessor results)
	{
		List<DisplayColumn> columns = new ArrayList<DisplayColumn>();
		columns.add(new AddressColumn());
		columns.add(new IndexabilityColumn(results));
        columns.add(new IndexabilityStatusColumn(results));
		columns.add(new RelNextColumn(1));
		columns.add(new RelPrevColumn(1));
		columns.add(new HttpRelNextColumn(1));
		columns.add(new HttpRelPrevColumn(1));
		
		// Two passes of four columns each, in the order rel next, Http rel next, Http rel prev,
		// rel prev. i=1 passes showAlways true and i=2 passes false.
		for (int i=1; i<=2;i++)
		{
			boolean showAlways=(i==1);
			columns.add(new RelNextColumn(i, showAlways));
			columns.add(new HttpRelNextColumn(i, showAlways));
			columns.add(new HttpRelPrevColumn(i, showAlways));
			columns.add(new RelPrevColumn(i, showAlways));
		}
		
		// Two canonical link columns. Only the first gets true as its flag.
		for (int i=1; i<=2;i++)
		{
			columns.add(new CanonicalLinkColumn(i, i == 1));
		}

        columns.add(new HttpCanonicalColumn());
        
        // Twenty meta robots columns for indices 1 to 20. Only index 1 gets true as its second
        // argument, following the same i == 1 pattern as the loops above.
        for(int i = 1; i <= 20; i++)
        {
        	columns.add(new MetaRobotsColumn(i, i == 1));
        }
        
        // The same pattern for twenty X-Robots-Tag columns, added after all the meta robots
        // columns. The list ends here.
        for(int i = 1; i <= 20; i++)
        {
        	columns.add(new XRobotsTagColumn(i, i == 1));
        }
        
		return columns;
	}
	
	

}
