/*
 * Holds a display strategy's columns in a name-keyed, insertion-ordered map and derives from it
 * the list of visible columns, whose positions are the table's column indices. Subclasses supply
 * columns through createColumns and may fill change lists in addSortColumns, addFilterColumns or
 * decorateColumns, while column extractors fill the same kind of list in matchesRow and
 * applyChange. Each event handler collects changed columns and, only if there are any, rebuilds
 * the visible list and notifies the ResultsUpdateListener. rebuildColumns and resetExtractors
 * change state but never call the listener.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import seo.spider.columndata.ColumnPopulator;
import seo.spider.columndata.DisplayColumn;
import seo.spider.results.ResultsUpdateListener;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.SeoElementKey;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * An abstract base class for {@link DisplayStrategy}, keeping the columns keyed by name and the list of visible
 * columns, and notifying a {@link ResultsUpdateListener} when columns change.
 */
public abstract class BaseDisplayStrategy implements DisplayStrategy {
  /**
   * Held as given; the four-argument constructor passes an empty list, so every extractor loop
   * then does nothing.
   */
  private final List<ColumnPopulator> extractors;
  private final SortData sortData;
  private final String name;
  protected final SeoElementFilterKey filterKey;


  /**
   * Builds a display strategy with the given columns, legacy descriptive name, and sort data.
   */
  protected BaseDisplayStrategy(List<DisplayColumn> columns, String legacyName, SortData sortData, SeoElementKey key) {
    this(columns, legacyName, Collections.emptyList(), sortData, key);
  }

  /**
   * Builds a display strategy with the given columns, legacy descriptive name, column extractors, and sort data.
   */
  protected BaseDisplayStrategy(List<DisplayColumn> columns, String legacyName, List<ColumnPopulator> extractors,
                                SortData sortData, SeoElementKey key) {
    this.name = legacyName;
    // The map must be assigned before buildVisibleColumns runs, because that method reads this
    // field.
    this.columnsByName = toColumnMap(columns);
    this.visibleColumns = buildVisibleColumns();
    this.extractors = extractors;
    this.sortData = sortData;
    this.filterKey = key.getFilterKey();
  }

  /**
   * Returns the list of {@link DisplayColumn}s for this display strategy.
   */
  @Override
  public List<DisplayColumn> getColumns() {
    // Returns the live list, not a copy; each rebuild replaces it rather than mutating it, so a
    // reference held across a change goes stale.
    return visibleColumns;
  }

  /**
   * Returns the map of {@link DisplayColumn}s for this display strategy.
   */
  @Override
  public LinkedHashMap<String, DisplayColumn> getColumnMap() {
    return columnsByName;
  }

  //------------------------------------------------------------------------------------------------------------------
  // ANCILLARY TABLE VALUES
  //------------------------------------------------------------------------------------------------------------------

  @Override
  public final SortData getSortData() {
    return sortData;
  }

  @Override
  public SeoElementFilterKey getFilterKey() {
    return filterKey;
  }

  //------------------------------------------------------------------------------------------------------------------
  // GETVALUE
  //------------------------------------------------------------------------------------------------------------------

  @Override
  public Object getCellValue(UrlRecord record, int column) {
    // column is a position in the visible list, not in the full map; an index at or beyond the
    // visible count makes List.get throw.
    return visibleColumns.get(column).getValueSafely(record);
  }

  //------------------------------------------------------------------------------------------------------------------
  // MAINTENANCE
  //------------------------------------------------------------------------------------------------------------------

  @Override
  public void rebuildColumns() {
    // Replaces the map with newly created columns and recomputes visibility, but calls no
    // listener.
    this.columnsByName = toColumnMap(createColumns());
    this.visibleColumns = buildVisibleColumns();
  }

  @Override
  public UpdateMode getUpdateMode() {
    return UpdateMode.DURING_CRAWL;
  }

  @Override
  public final boolean matchesRow(UrlRecord record, ResultsUpdateListener tableModel) {
    // Each extractor may change map entries from this record and append the ones it changed. The
    // result is true only when at least one column changed, so with no extractors it is always
    // false.
    List<DisplayColumn> updatedColumns = new ArrayList<>();
    for (ColumnPopulator extractor : extractors) {
      extractor.populate(record, columnsByName, updatedColumns);
    }
    if (!updatedColumns.isEmpty()) {
      visibleColumns = buildVisibleColumns();
      tableModel.onColumnsChanged(updatedColumns);
    }
    return !updatedColumns.isEmpty();
  }

  @Override
  public final void applyChange(ResultsUpdateListener tableModel) {
    List<DisplayColumn> updatedColumns = new ArrayList<>();

    for (ColumnPopulator extractor : extractors) {
      extractor.populate(columnsByName, updatedColumns);
    }

    if (!updatedColumns.isEmpty()) {
      visibleColumns = buildVisibleColumns();
      tableModel.onColumnsChanged(updatedColumns);
    }
  }

  /**
   * Resets the columns of every extractor.
   */
  @Override
  public final void resetExtractors() {
    for (ColumnPopulator extractor : extractors) {
      // This overload receives no change list, so the visible list is not rebuilt and no listener
      // is told.
      extractor.populate(columnsByName);
    }
  }

  @Override
  public final void onSortChange(ResultsUpdateListener tableModel) {
    List<DisplayColumn> updatedColumns = new ArrayList<>();
    addSortColumns(updatedColumns);

    if (!updatedColumns.isEmpty()) {
      visibleColumns = buildVisibleColumns();
      tableModel.onColumnsChanged(updatedColumns);
    }
  }

  /**
   * Adds sort-dependent columns to the list of columns.
   */
  protected void addSortColumns(List<DisplayColumn> updatedColumns) {
  }

  @Override
  public final void onFilterChange(ResultsUpdateListener tableModel) {
    List<DisplayColumn> updatedColumns = new ArrayList<>();
    addFilterColumns(updatedColumns);

    if (!updatedColumns.isEmpty()) {
      visibleColumns = buildVisibleColumns();
      tableModel.onColumnsChanged(updatedColumns);
    }
  }

  /**
   * Adds filter-dependent columns to the list of columns.
   */
  protected void addFilterColumns(List<DisplayColumn> updatedColumns) {
  }

  @Override
  public void onDataCleared(ResultsUpdateListener tableModel) {
    // Nothing fills this list in this base version, so it never rebuilds or notifies; an override
    // has to collect its own changes.
    List<DisplayColumn> updatedColumns = new ArrayList<>();

    if (!updatedColumns.isEmpty()) {
      visibleColumns = buildVisibleColumns();
      tableModel.onColumnsChanged(updatedColumns);
    }
  }

  @Override
  public void onRefresh(ResultsUpdateListener tableModel) {
    List<DisplayColumn> updatedColumns = new ArrayList<>();
    // In the API and PageSpeed layouts decorateColumns reapplies configuration-driven visibility;
    // the default adds nothing, so a refresh then changes nothing.
    decorateColumns(updatedColumns);

    if (!updatedColumns.isEmpty()) {
      visibleColumns = buildVisibleColumns();
      tableModel.onColumnsChanged(updatedColumns);
    }
  }

  /**
   * Adds additional configuration-dependent columns to the list of columns.
   */
  protected void decorateColumns(List<DisplayColumn> updatedColumns) {
  }

  /**
   * Creates the {@link DisplayColumn}s for this display strategy.
   *
   * @return the new list of {@link DisplayColumn}
   */
  protected abstract List<DisplayColumn> createColumns();

  //------------------------------------------------------------------------------------------------------------------
  // VISIBLE COLUMNS
  //------------------------------------------------------------------------------------------------------------------

  protected List<DisplayColumn> visibleColumns;

  protected LinkedHashMap<String, DisplayColumn> columnsByName;

  /**
   * Keys by canonical name; a later column with the same name replaces the earlier value but keeps
   * the earlier position, so duplicates collapse into one entry.
   */
  private final LinkedHashMap<String, DisplayColumn> toColumnMap(List<DisplayColumn> columns) {
    LinkedHashMap<String, DisplayColumn> columnsByName = new LinkedHashMap<>();
    for (DisplayColumn col : columns) {
      columnsByName.put(col.getCanonicalName(), col);
    }
    return columnsByName;
  }

  /**
   * Walks the map in insertion order and numbers only visible columns. With address visible,
   * content type hidden and status visible, address gets index 0 and status 1, so
   * getCellValue(record, 1) reads status. The indices are stored on the column objects, so the
   * latest rebuild sets them.
   */
  private final List<DisplayColumn> buildVisibleColumns() {
    List<DisplayColumn> cols = new ArrayList<>();
    int index = 0;
    for (Map.Entry<String, DisplayColumn> entry : columnsByName.entrySet()) {
      DisplayColumn col = entry.getValue();
      if (col.isVisible()) {
        col.setColumnModelIndex(index++);
        cols.add(col);
      }
    }

    return cols;
  }
}
