/*
 * Sets up the results table for image URLs. The columns are address, content type, size, image
 * inlinks and the indexability pair, with no initial sort. The results accessor is kept so
 * createColumns can rebuild the same list later.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.ImgInlinksColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.SizeColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

public class ImagesDisplayStrategy extends BaseDisplayStrategy{

	private final ResultsAccessor results;
	
	public ImagesDisplayStrategy(ResultsAccessor results, SeoElementKey seoElementKey) {
		// buildColumns is static because it runs inside the super() call, before this.results is
		// assigned.
		super(buildColumns(results), "ImagesDisplayStrategy",SortData.NONE, seoElementKey);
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
		columns.add(new ContentTypeColumn());
		// Only the size and indexability columns take the results accessor. The address, content
		// type and inlinks columns are built without it.
		columns.add(new SizeColumn(results));
		columns.add(new ImgInlinksColumn());
        columns.add(new IndexabilityColumn(results));
        columns.add(new IndexabilityStatusColumn(results));
		return columns;
	}
}
