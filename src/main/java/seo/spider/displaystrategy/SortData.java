/*
 * Pairs a column with a sort direction; instances come only from the ascending and descending
 * factories or the shared NONE constant. NONE holds null for both column and type, so readers must
 * check for null before sorting. Both fields are final, so an instance never changes after
 * creation.
 */
package seo.spider.displaystrategy;

import uk.co.mivotor.utils.utils.SortType;

import seo.spider.columndata.DisplayColumn;

/**
 * Represents a sort order: a {@link SortType} for a given {@link DisplayColumn}.
 */
public class SortData {

  public static final SortData NONE = new SortData();

  private final DisplayColumn sortColumn;
  private final SortType sortType;

  public static SortData ascending(DisplayColumn sortColumn) {
    return new SortData(sortColumn, SortType.ASCENDING);
  }

  public static SortData descending(DisplayColumn sortColumn) {
    return new SortData(sortColumn, SortType.DESCENDING);
  }

  private SortData(DisplayColumn sortColumn, SortType sortType) {
    this.sortColumn = sortColumn;
    this.sortType = sortType;
  }

  private SortData() {
    this.sortColumn = null;
    this.sortType = null;
  }

  public DisplayColumn getSortColumn() {
    return sortColumn;
  }

  public SortType getSortType() {
    return sortType;
  }

  @Override
  public String toString() {
    return "SortData [mSortColumn=" + sortColumn + ", mSortType=" + sortType + "]";
  }
}
