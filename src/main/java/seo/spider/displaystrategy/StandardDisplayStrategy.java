/*
 * Lays out the canonicals table: address, MAX_CANONICAL_COLUMNS numbered canonical link columns,
 * the HTTP canonical, then indexability and its status. One CanonicalDisplayManager, built from
 * legacyName and the key name, is the only populator handed to the base class. The strategy's own
 * name is a fixed string.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.CanonicalDisplayManager;
import seo.spider.columndata.CanonicalLinkColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.HttpCanonicalColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for the canonicals filters: the canonical link elements of each URL
 * (one column per element, revealed as pages with more of them are found) and its HTTP canonical.
 */
public class StandardDisplayStrategy extends BaseDisplayStrategy {

  /**
   * 20 gives 1 + 20 + 3 = 24 columns in all.
   */
  private static final int MAX_CANONICAL_COLUMNS = 20;

  private final ResultsAccessor results;

  public StandardDisplayStrategy(String legacyName, ResultsAccessor results, SeoElementKey key) {
    // Passes legacyName to the manager only; the base class gets the fixed name.
    super(buildColumns(results), "StandardDisplayStrategy",
        Collections.singletonList(new CanonicalDisplayManager(legacyName, key.getKeyName())), SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    for (int i = 1; i <= MAX_CANONICAL_COLUMNS; i++) {
      // Only the first canonical column gets true as its second argument.
      columns.add(new CanonicalLinkColumn(i, i == 1));
    }
    columns.add(new HttpCanonicalColumn());
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }
}
