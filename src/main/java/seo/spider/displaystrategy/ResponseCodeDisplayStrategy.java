/*
 * Lays out ten columns for response-code views: address, content type, status code, status,
 * indexability and its status, inlinks, redirect URL, response time and body size. There are no
 * extractors and no default sort, so the column set changes only through rebuildColumns, which
 * builds a fresh list from the same accessor.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.BodySizeColumn;
import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.ResponseTimeColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.RedirectUrlColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for response codes.
 */
public class ResponseCodeDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public ResponseCodeDisplayStrategy(ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(results), "ResponseCodeDisplayStrategy", SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  /**
   * When all are visible the model indices run from 0 (address) to 9 (body size); a hidden column
   * shifts every later index down by one.
   */
  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new ContentTypeColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    columns.add(new InlinksColumn(results));
    columns.add(new RedirectUrlColumn());
    columns.add(new ResponseTimeColumn(results));
    columns.add(new BodySizeColumn());
    return columns;
  }
}
