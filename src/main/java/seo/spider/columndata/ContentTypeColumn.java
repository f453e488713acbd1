package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The Content-Type the server sent for the URL (handed out by the record through getSeoPath).
 */
public class ContentTypeColumn extends DisplayColumn {

  public ContentTypeColumn() {
    super("Content Type", 250);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    return record.getSeoPath();
  }
}
