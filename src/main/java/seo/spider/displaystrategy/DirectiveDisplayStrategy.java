/*
 * Lays out the directives table: address and response columns, then MAX_COLUMNS numbered columns
 * each for meta robots, X-Robots-Tag and meta refresh. The three display managers passed to the
 * base class take the legacy name and the key name. The constructor and createColumns both call
 * the static buildColumns, so the two lists match.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seo.spider.columndata.ColumnPopulator;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.MetaRefreshColumn;
import seo.spider.columndata.MetaRefreshDisplayManager;
import seo.spider.columndata.MetaRobotsColumn;
import seo.spider.columndata.MetaRobotsDisplayManager;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.XRobotsTagColumn;
import seo.spider.columndata.XRobotsTagDisplayManager;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for the directives filters: the meta robots, X-Robots-Tag and meta
 * refresh values of each URL, one column per value, the later ones revealed as pages with more
 * of them are found.
 */
public class DirectiveDisplayStrategy extends BaseDisplayStrategy {

  /**
   * 20 per directive kind gives 3 + 3 × 20 = 63 columns.
   */
  private static final int MAX_COLUMNS = 20;

  public DirectiveDisplayStrategy(String legacyName, SeoElementKey key) {
    // The fixed string, not legacyName, is passed as the strategy name; legacyName only reaches
    // the three managers.
    super(buildColumns(), "DirectiveDisplayStrategy", Arrays.<ColumnPopulator>asList(
        new MetaRobotsDisplayManager(legacyName, key.getKeyName()),
        new XRobotsTagDisplayManager(legacyName, key.getKeyName()),
        new MetaRefreshDisplayManager(legacyName, key.getKeyName())), SortData.NONE, key);
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns();
  }

  private static List<DisplayColumn> buildColumns() {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    for (int i = 1; i <= MAX_COLUMNS; i++) {
      // Only index 1 gets true as its second argument, and the X-Robots-Tag and meta refresh loops
      // below follow the same rule.
      columns.add(new MetaRobotsColumn(i, i == 1));
    }
    for (int i = 1; i <= MAX_COLUMNS; i++) {
      columns.add(new XRobotsTagColumn(i, i == 1));
    }
    for (int i = 1; i <= MAX_COLUMNS; i++) {
      columns.add(new MetaRefreshColumn(i, i == 1));
    }
    return columns;
  }
}
