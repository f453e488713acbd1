/*
 * Counts structured-data errors for a record: the error count from its raw structured data, or
 * zero when it has none, plus one when RdfStructuredDataUtils.hasItemType is true.
 */
package seo.spider.columndata;

import java.util.Optional;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;

/** 
 * Errors column.
 * 
 */
public class ErrorsColumn extends DisplayColumn {

  public ErrorsColumn() {
    super("Errors", 75);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    int errorCount = 0;
    Optional<RawStructuredData> data = record.getStructuredData();
    if (data.isPresent()) {
      errorCount = data.get().getErrorCount();
    }

    // Adds one on top of the raw count, so a record with 2 raw errors for which this check is true
    // shows 3.
    if (RdfStructuredDataUtils.hasItemType(record)) {
      errorCount++;
    }
    return errorCount;
  }
}
