/*
 * Shows the n-th X-Robots-Tag value of a record, so the column "X-Robots-Tag 2" shows the second
 * value.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * X-Robots-Tag column.
 * 
 */
public class XRobotsTagColumn extends DisplayColumn {

  private final int index;

  public XRobotsTagColumn(int idx, boolean vis) {
    super(formatName(idx), "X-Robots-Tag", 400, vis);
    this.index = idx - 1;
  }

  public XRobotsTagColumn(int idx) {
    this(idx, true);
  }

  public static String formatName(int idx) {
    return new StringBuilder().append("X-Robots-Tag").append(" ").append(idx).toString();
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    String xRobotsTag = "";
    List<String> links = record.getXRobotsTagValues();
    // Records with fewer values get an empty string; no configuration setting gates this column.
    if (index < links.size()) {
      xRobotsTag = links.get(index);
    }
    return xRobotsTag;
  }
}
