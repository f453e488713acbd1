/*
 * Shows five columns for URLs blocked by robots.txt: address, status code, status, inlinks and the
 * matched robots line. It has no default sort and no extractors. The ResultsAccessor is kept so
 * the inlinks column can be recreated on rebuildColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.MatchedRobotsLineColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for URLs blocked by robots.txt.
 */
public class BlockedByRobotsTxtDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public BlockedByRobotsTxtDisplayStrategy(ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(results), "BlockedByRobotsTxtDisplayStrategy", SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  /**
   * Static so the super constructor can call it before the results field is set.
   */
  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    columns.add(new InlinksColumn(results));
    columns.add(new MatchedRobotsLineColumn());
    return columns;
  }
}
