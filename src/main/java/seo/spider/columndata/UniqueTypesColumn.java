/*
 * Shows how many item types a record's raw structured data reports through getItemTypeCount, with
 * 0 for records that have no structured data.
 */
package seo.spider.columndata;

import java.util.Optional;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;

/** 
 * Unique Types column.
 * 
 */
public class UniqueTypesColumn extends DisplayColumn {

  public UniqueTypesColumn() {
    super("Unique Types", 100);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    int count = 0;
    Optional<RawStructuredData> data = record.getStructuredData();
    if (data.isPresent()) {
      count = data.get().getItemTypeCount();
    }
    return count;
  }
}
