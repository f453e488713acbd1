/*
 * Lays out six columns for sitemap views: address, content type, status code, status, indexability
 * and indexability status. It is the only layout here whose update mode comes from the caller;
 * every other one returns DURING_CRAWL from the base class.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for sitemaps.
 */
public class SitemapsDisplayStrategy extends BaseDisplayStrategy {

  private final UpdateMode updateMode;
  private final ResultsAccessor results;

  public SitemapsDisplayStrategy(UpdateMode updateMode, ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(results), "SitemapsDisplayStrategy", SortData.NONE, key);
    this.updateMode = updateMode;
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new ContentTypeColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }

  /**
   * Overrides the base default, so the caller decides whether this table updates during the crawl
   * or during analysis.
   */
  @Override
  public UpdateMode getUpdateMode() {
    return updateMode;
  }
}
