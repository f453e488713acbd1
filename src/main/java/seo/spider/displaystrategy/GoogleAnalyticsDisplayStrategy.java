/*
 * Configures the results table for Google Analytics data. It puts address, status code, title and
 * the two indexability columns first, then appends the GA metric columns from GaColumns. The
 * caller supplies the update mode, and sort columns are restored from the GA configuration held in
 * the results.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.GaColumns;
import seo.spider.columndata.GaColumnRestorer;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class GoogleAnalyticsDisplayStrategy extends BaseDisplayStrategy{
	
	private final UpdateMode updateMode;
	private ResultsAccessor results;

	
	public GoogleAnalyticsDisplayStrategy(UpdateMode updateMode, ResultsAccessor results, SeoElementKey seoElementKey) {
		// Columns come from a static helper because instance fields cannot be read inside the
		// super() call. The table starts unsorted.
		super(buildColumns(results), "GADisplayStrategy",SortData.NONE, seoElementKey);
		this.updateMode=updateMode;
		this.results=results;
	}

	
	@Override
	protected void addSortColumns(List<DisplayColumn> columns)
	{
		// Restores the visible GA columns named by the current GA config into the given list,
		// resolving them through the inherited columnsByName lookup.
		GaColumnRestorer.restoreVisibleGaColumns(results.getConfigState().getGAConfig(), columnsByName, columns);
	}
	
	@Override
	protected List<DisplayColumn> createColumns() {
		// Each call builds a new list of new column objects from the stored results.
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
		columns.add(new StatusCodeColumn());
		columns.add(new TitleColumn(1,results));
		columns.add(new IndexabilityColumn(results));
		columns.add(new IndexabilityStatusColumn(results));
		columns.addAll(GaColumns.createGaColumns(results));
		
		return columns;
	}

}
