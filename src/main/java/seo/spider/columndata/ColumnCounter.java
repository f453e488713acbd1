package seo.spider.columndata;

import java.util.Map;

/**
 * Counts the visible columns of one kind, which the display managers save to restore the same
 * numbered columns (Title 1, Title 2 ...) in the next session.
 */
public final class ColumnCounter {

  private ColumnCounter() {
  }

  /**
   * @param columns all columns, by name
   * @param type the column class counted; subclasses of it are other kinds and not counted
   * @return the number of visible columns of exactly that class
   */
  public static int countVisible(Map<String, ? extends DisplayColumn> columns, Class<? extends DisplayColumn> type) {
    int count = 0;
    for (DisplayColumn column : columns.values()) {
      if (column.getClass() == type && column.isVisible()) {
        count++;
      }
    }
    return count;
  }
}
