/*
 * Bundles three things for one data field: an extractor that reads a value from an
 * AhrefsMetricsRecord, a setter that writes a value back into one, and the Class of that value.
 * All three are stored as passed and handed out through the getters.
 */
package seo.spider.columndata;

import java.util.function.BiConsumer;
import java.util.function.Function;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

class ColumnAccessors {
  private final Function<AhrefsMetricsRecord, Object> extractor;
  private final BiConsumer<Object, AhrefsMetricsRecord> setter;
  private final Class<?> dataType;

  public ColumnAccessors(Function<AhrefsMetricsRecord, Object> extractor, BiConsumer<Object, AhrefsMetricsRecord> setter, Class<?> dataType) {
    this.extractor = extractor;
    this.setter = setter;
    this.dataType = dataType;
  }

  public Function<AhrefsMetricsRecord, Object> getExtractor() {
    return extractor;
  }

  public BiConsumer<Object, AhrefsMetricsRecord> getSetter() {
    return setter;
  }

  public Class<?> getDataType() {
    return dataType;
  }
}
