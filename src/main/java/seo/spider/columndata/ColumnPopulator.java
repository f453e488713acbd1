package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Reveals the numbered columns of a display strategy (Title 2, H1-3 ...) as the crawled records
 * need them, and keeps that choice between sessions.
 */
public interface ColumnPopulator {

  /**
   * Makes visible the columns the record needs.
   * @param record a crawled record
   * @param allColumns all columns, by name
   * @param addedColumns receives the columns made visible
   */
  void populate(UrlRecord record, Map<String, DisplayColumn> allColumns, List<DisplayColumn> addedColumns);

  /**
   * Restores the columns kept from an earlier session.
   * @param allColumns all columns, by name
   * @param addedColumns receives the columns made visible
   */
  void populate(Map<String, DisplayColumn> allColumns, List<DisplayColumn> addedColumns);

  /**
   * Keeps the visible columns for the next session.
   * @param allColumns all columns, by name
   */
  void populate(Map<String, DisplayColumn> allColumns);
}
