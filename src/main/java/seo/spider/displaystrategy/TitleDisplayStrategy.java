/*
 * Shows page-title data: address, an occurrences column, two sets of title, length and pixel-width
 * columns, then indexability. The second set starts hidden. A TitleColumnDisplayManager, given the
 * key name, is the sole extractor that matchesRow and applyChange consult for column changes, and
 * the sort order comes from the caller.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.TitleOccurrencesColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.columndata.TitleColumnDisplayManager;
import seo.spider.columndata.TitleLengthColumn;
import seo.spider.columndata.TitlePixelWidthColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for page titles.
 */
public class TitleDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public TitleDisplayStrategy(String legacyName, ResultsAccessor results, SortData sortData, SeoElementKey key) {
    super(buildColumns(results), "TitleDisplayStrategy",
        Collections.singletonList(new TitleColumnDisplayManager(legacyName, key.getKeyName())), sortData, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new TitleOccurrencesColumn());

    // Builds sets 1 and 2, and only set 1 starts visible. That gives ten columns with seven
    // visible at first, so indexability status starts at model index 6.
    for (int i = 1; i <= 2; i++) {
      boolean visibleInitially = (i == 1);
      columns.add(new TitleColumn(i, visibleInitially, results));
      columns.add(new TitleLengthColumn(i, visibleInitially, results));
      columns.add(new TitlePixelWidthColumn(i, visibleInitially, results));
    }

    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }
}
