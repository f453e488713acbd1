package seo.spider.columndata;

import java.util.List;

class ColumnGroup {
  private final List<ColumnMetaData> columns;
  private final ColumnAccessors spec;

  public ColumnGroup(List<ColumnMetaData> columns, ColumnAccessors spec) {
    this.columns = columns;
    this.spec = spec;
  }

  public List<ColumnMetaData> getColumns() {
    return columns;
  }

  public ColumnAccessors getSpec() {
    return spec;
  }
}
