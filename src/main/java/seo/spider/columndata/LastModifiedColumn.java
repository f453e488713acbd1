package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class LastModifiedColumn extends DisplayColumn {
  public LastModifiedColumn() {
    super("Last Modified", 250);
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // the record hands out its Last-Modified date through getContentType.
    return result.getContentType();
  }
}
