package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The size of the response body in bytes.
 */
public class BodySizeColumn extends DisplayColumn {

  public BodySizeColumn() {
    super("Size", "Size", "Size (bytes)", 100, true);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    return record.getBodySize();
  }
}
