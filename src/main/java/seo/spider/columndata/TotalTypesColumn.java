/*
 * Shows the total type count from a record's raw structured data; a record without structured data
 * shows 0 rather than null.
 */
package seo.spider.columndata;

import java.util.Optional;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;

/** 
 * Total types column.
 * 
 */
public class TotalTypesColumn extends DisplayColumn {

  public TotalTypesColumn() {
    super("Total Types", 100);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    int total = 0;
    Optional<RawStructuredData> data = record.getStructuredData();
    if (data.isPresent()) {
      total = data.get().getTotalTypes();
    }
    return total;
  }
}
