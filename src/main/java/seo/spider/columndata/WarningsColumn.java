/*
 * Shows a record's structured-data warning count; unlike the errors column nothing is added on
 * top, and a record with no structured data shows 0.
 */
package seo.spider.columndata;

import java.util.Optional;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;

/** 
 * Warnings column.
 * 
 */
public class WarningsColumn extends DisplayColumn {

  public WarningsColumn() {
    super("Warnings", 75);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    int warningCount = 0;
    Optional<RawStructuredData> data = record.getStructuredData();
    if (data.isPresent()) {
      warningCount = data.get().getWarningCount();
    }
    return warningCount;
  }
}
