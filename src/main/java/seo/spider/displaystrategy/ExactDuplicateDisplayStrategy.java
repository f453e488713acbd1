/*
 * Shows address, hash and indexability columns, sorted ascending by hash by default so that pages
 * sharing a hash sit next to each other. The sort column is a separate HashColumn instance from
 * the one in the displayed list.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.HashColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for exact duplicates.
 */
public class ExactDuplicateDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public ExactDuplicateDisplayStrategy(ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(results), "ExactDuplicateDisplayStrategy", SortData.ascending(new HashColumn(results)), key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  /**
   * Four columns; static so the super constructor can use it before results is assigned.
   */
  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new HashColumn(results));
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }
}
