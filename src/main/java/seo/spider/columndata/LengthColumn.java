/*
 * Shows the length of each record's pretty URL, counted in Java UTF-16 code units.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Length column.
 * 
 */
public class LengthColumn extends DisplayColumn {

  public LengthColumn() {
    super("Length", 50);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return url.getPrettyUrl().length();
  }
}
