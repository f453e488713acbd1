/*
 * Pairs a list of DisplayColumn objects with the ColumnAccessors spec they share, storing both
 * exactly as passed.
 */
package seo.spider.columndata;

import java.util.List;

class ColumnGroup {
  private final List<DisplayColumn> columns;
  private final ColumnAccessors spec;

  public ColumnGroup(List<DisplayColumn> columns, ColumnAccessors spec) {
    this.columns = columns;
    this.spec = spec;
  }

  public List<DisplayColumn> getColumns() {
    return columns;
  }

  public ColumnAccessors getSpec() {
    return spec;
  }
}
