/*
 * Lays out the near duplicates table: address, closest similarity match, the count of near
 * duplicates, word count, indexability and its status. The order is set only in buildColumns,
 * which the constructor and createColumns both call, so one change there affects both. The base
 * class receives SortData.NONE.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.ClosestSimilarityMatchColumn;
import seo.spider.columndata.WordCountColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.NearDuplicatesColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for the near duplicates filter, sorted by how close the nearest
 * duplicate of each page is.
 */
public class NearDuplicateDisplayStrategy extends BaseDisplayStrategy {

  /**
   * Kept so that createColumns can rebuild the list after construction.
   */
  private final ResultsAccessor results;

  public NearDuplicateDisplayStrategy(String legacyName, ResultsAccessor results, SeoElementKey key) {
    // Passes results as an argument because the field is still unset until super returns.
    super(buildColumns(results), legacyName, SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new ClosestSimilarityMatchColumn());
    columns.add(new NearDuplicatesColumn());
    columns.add(new WordCountColumn(results));
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }
}
