/*
 * Shows PageSpeed columns for each URL: address, optionally error-detail and status columns, then
 * metric columns chosen from the supplied metric items and the PageSpeed configuration. The
 * options, metrics and results are kept so rebuildColumns repeats the same choices against the
 * configuration current at that time. On refresh, decorateColumns lets the visibility helper
 * adjust the map and report changed columns, and the base class then notifies the table.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.PageSpeedColumnVisibility;
import seo.spider.columndata.PageSpeedStatusColumn;
import seo.spider.columndata.PageSpeedErrorDetailsColumn;
import seo.spider.columndata.PageSpeedMetricsItem;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for PageSpeed results.
 */
public class PageSpeedDisplayStrategy extends BaseDisplayStrategy {

  /**
   * Whether to show the PageSpeed error columns.
   */
  public enum ShowErrorCols {
    YES, NO
  }

  /**
   * Fixed at construction, so turning error columns on or off needs a new strategy.
   */
  private final ShowErrorCols showErrorCols;
  /**
   * Held by reference, not copied, so later rebuilds use whatever the collection then contains.
   */
  private final Collection<PageSpeedMetricsItem> metrics;
  private final ResultsAccessor results;

  public PageSpeedDisplayStrategy(ShowErrorCols showErrorCols, Collection<PageSpeedMetricsItem> metrics,
                                  ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(showErrorCols, metrics, results), "PageSpeedDisplayStrategy", SortData.NONE, key);
    this.showErrorCols = showErrorCols;
    this.metrics = metrics;
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(showErrorCols, metrics, results);
  }

  @Override
  protected void decorateColumns(List<DisplayColumn> updatedColumns) {
    PageSpeedColumnVisibility.addVisiblePageSpeedColumns(results.getConfigState().getPageSpeedConfig(), columnsByName, updatedColumns);
  }

  private static List<DisplayColumn> buildColumns(ShowErrorCols showErrorCols,
                                                  Collection<PageSpeedMetricsItem> metrics,
                                                  ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    // With YES, error details and status take model indices 1 and 2 when visible; with NO, metric
    // columns follow the address directly.
    if (showErrorCols == ShowErrorCols.YES) {
      columns.add(new PageSpeedErrorDetailsColumn());
      columns.add(new PageSpeedStatusColumn());
    }
    PageSpeedColumnVisibility.updatePageSpeedColumns(results.getConfigState().getPageSpeedConfig(), metrics, columns);
    return columns;
  }
}
