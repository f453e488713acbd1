/*
 * Lays out the structured data table: address, errors, warnings, total and unique type counts,
 * MAX_TYPE_COLUMNS numbered type columns, then indexability and its status. One
 * StructuredDataColumnDisplayManager, built from legacyName and the key name, is the only
 * populator passed to the base class. Both the constructor and createColumns take the list from
 * buildColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.ErrorsColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StructuredDataColumnDisplayManager;
import seo.spider.columndata.TotalTypesColumn;
import seo.spider.columndata.TypeColumn;
import seo.spider.columndata.UniqueTypesColumn;
import seo.spider.columndata.WarningsColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for the structured data filters: validation errors and warnings, the
 * counts of item types and one column per item type (up to 30, revealed as pages with more types
 * are found).
 */
public class StructuredDataDisplayStrategy extends BaseDisplayStrategy {

  /**
   * 30 gives 5 + 30 + 2 = 37 columns.
   */
  private static final int MAX_TYPE_COLUMNS = 30;

  private final ResultsAccessor results;

  public StructuredDataDisplayStrategy(String legacyName, ResultsAccessor results, SeoElementKey key) {
    // The fixed string, not legacyName, is passed as the name; legacyName only reaches the
    // manager.
    super(buildColumns(results), "StructuredDataDisplayStrategy",
        Collections.singletonList(new StructuredDataColumnDisplayManager(legacyName, key.getKeyName())),
        SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new ErrorsColumn());
    columns.add(new WarningsColumn());
    columns.add(new TotalTypesColumn());
    columns.add(new UniqueTypesColumn());
    for (int i = 1; i <= MAX_TYPE_COLUMNS; i++) {
      // Only the first type column gets true as its second argument.
      columns.add(new TypeColumn(i, i == 1));
    }
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }
}
