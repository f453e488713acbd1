/*
 * Lays out address, status code and first-title columns, then link-metric columns for three
 * providers, each group added according to the current configuration. The ResultsAccessor is kept
 * so that rebuildColumns and onRefresh read the configuration as it stands at call time rather
 * than at construction.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AhrefsColumnUpdater;
import seo.spider.columndata.AhrefsMetricUtils;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.MajesticMetricsColumns;
import seo.spider.columndata.MajesticMetricsVisibility;
import seo.spider.columndata.MozscapeDefaults;
import seo.spider.columndata.MozscapeColumnVisibility;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for API results.
 */
public class APIResultDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public APIResultDisplayStrategy(ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(results), "APIResultDisplayStrategy", SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  /**
   * Each helper may adjust entries in the shared name-keyed map and append the columns it changed;
   * onRefresh then rebuilds the visible list and notifies only if something was appended. Table
   * positions follow the map's insertion order, not the order of these three calls.
   */
  @Override
  protected void decorateColumns(List<DisplayColumn> updatedColumns) {
    AhrefsColumnUpdater.applyAhrefsVisibility(results.getConfigState().getAhrefsConfig(), columnsByName,
        updatedColumns);
    MajesticMetricsVisibility.showMajesticMetrics(results.getConfigState().getMajesticConfig(), columnsByName,
        updatedColumns);
    MozscapeColumnVisibility.addVisibleMozscapeColumns(results.getConfigState().getMozscapeConfig(), columnsByName,
        updatedColumns);
  }

  /**
   * Static because the super constructor needs the list before the results field is assigned;
   * calling createColumns from there would see a null field.
   */
  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new TitleColumn(1, results));
    MajesticMetricsColumns.addMajesticColumns(results.getConfigState().getMajesticConfig(), columns);
    AhrefsMetricUtils.addAhrefsColumns(results.getConfigState().getAhrefsConfig(), columns);
    MozscapeDefaults.addMozscapeColumns(results.getConfigState().getMozscapeConfig(), columns);
    return columns;
  }
}
