/*
 * Lays out the AMP table: address, status code and text, amphtml link, indexability and its
 * status. It returns the UpdateMode given to its constructor in place of the one the base class
 * would give. Like the others, it builds the column list in buildColumns for both the constructor
 * and createColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AmphtmlLinkColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for the AMP filters, filled during the crawl or by the analysis after
 * it, as its {@link UpdateMode} says.
 */
public class UpdateModeDisplayStrategy extends BaseDisplayStrategy {

  /**
   * Fixed for the life of the strategy; getUpdateMode returns it as given, null included.
   */
  private final UpdateMode updateMode;
  private final ResultsAccessor results;

  public UpdateModeDisplayStrategy(String legacyName, UpdateMode updateMode, ResultsAccessor results,
                                   SeoElementKey key) {
    // legacyName is passed as the strategy name here, with no populators.
    super(buildColumns(results), legacyName, SortData.NONE, key);
    this.updateMode = updateMode;
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  @Override
  public UpdateMode getUpdateMode() {
    // Overrides the base class so each instance reports the mode it was built with.
    return updateMode;
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    columns.add(new AmphtmlLinkColumn());
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }
}
