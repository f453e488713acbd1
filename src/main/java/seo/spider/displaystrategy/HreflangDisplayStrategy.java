/*
 * Sets up the results table for hreflang data. Address and title come first, then the columns
 * added by HreflangDisplayManager, then the indexability pair. The base receives one
 * HreflangDisplayManager built from the filter column title and the element key's name, with no
 * initial sort. The update mode is returned exactly as the caller passed it.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.HreflangDisplayManager;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class HreflangDisplayStrategy extends BaseDisplayStrategy{

	private final UpdateMode updateMode;
	private final ResultsAccessor results;

	public HreflangDisplayStrategy(String filterColumnTitle, UpdateMode updateMode, ResultsAccessor results, SeoElementKey seoElementKey) {
		// buildColumns is static because it runs inside the super() call, before the fields are
		// assigned.
		super(buildColumns(results), "HreflangDisplayStrategy",
				Collections.singletonList(new HreflangDisplayManager(filterColumnTitle, seoElementKey.getKeyName())),
				SortData.NONE, seoElementKey);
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
		columns.add(new TitleColumn(1,results));
		// Called on this same list, so whatever it adds sits between the title and indexability
		// columns.
		HreflangDisplayManager.addAllColumns(columns);
        columns.add(new IndexabilityColumn(results));
        columns.add(new IndexabilityStatusColumn(results));		
		return columns;
	}

}
