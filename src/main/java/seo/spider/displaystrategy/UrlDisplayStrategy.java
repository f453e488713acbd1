/*
 * Lays out the URL table: address, content type, status code and text, indexability and its
 * status, hash and length. Unlike the other strategies in this package, the sort comes from the
 * caller through sortData. buildColumns provides the list for both the constructor and
 * createColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.HashColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.LengthColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for the URL filters: the address, its length and the response.
 */
public class UrlDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public UrlDisplayStrategy(String legacyName, ResultsAccessor results, SortData sortData, SeoElementKey key) {
    // legacyName becomes the strategy name, and sortData is passed on unchanged.
    super(buildColumns(results), legacyName, sortData, key);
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
    columns.add(new HashColumn(results));
    // LengthColumn takes no ResultsAccessor.
    columns.add(new LengthColumn());
    return columns;
  }
}
