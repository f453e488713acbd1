package seo.spider.displaystrategy;

import java.util.LinkedHashMap;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.results.ResultsUpdateListener;
import seo.spider.seoelements.SeoElementFilterKey;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Interface to a column layout manager.
 * <p>
 * The {@link DisplayStrategy} defines the data columns that are shown for a filter.
 */
public interface DisplayStrategy {

  /**
   * Returns the list of {@link DisplayColumn}s for this display strategy.
   */
  List<DisplayColumn> getColumns();

  /**
   * Returns a map of {@link DisplayColumn}s for this display strategy, keyed by column name, with iteration in insertion-
   * order.
   */
  LinkedHashMap<String, DisplayColumn> getColumnMap();

  /**
   * Returns sort information.
   */
  SortData getSortData();

  /**
   * Returns the key for the current filter.
   */
  SeoElementFilterKey getFilterKey();

  /**
   * Returns the contents of given row and column for this display strategy.
   */
  Object getCellValue(UrlRecord record, int column);

  boolean matchesRow(UrlRecord record, ResultsUpdateListener tableModel);

  void applyChange(ResultsUpdateListener tableModel);

  void resetExtractors();

  void rebuildColumns();

  /**
   * Returns the update mode.
   */
  UpdateMode getUpdateMode();

  //------------------------------------------------------------------------------------------------------------------
  // CALLBACKS TO UPDATE COLUMNS
  //------------------------------------------------------------------------------------------------------------------

  /**
   * Generic callback to update {@link DisplayColumn}s when the sort order changes.
   */
  void onSortChange(ResultsUpdateListener tableModel);

  /**
   * Generic callback to update {@link DisplayColumn}s when the filter changes.
   */
  void onFilterChange(ResultsUpdateListener tableModel);

  /**
   * Generic callback to update {@link DisplayColumn}s when the data is cleared.
   */
  void onDataCleared(ResultsUpdateListener tableModel);

  /**
   * Generic callback to update {@link DisplayColumn}s to reflect any configuration changes.
   */
  void onRefresh(ResultsUpdateListener tableModel);
}
