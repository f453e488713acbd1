/*
 * Derives the ahrefs_api column list from the AhrefsMetricsItem enum: the encoded URL key comes
 * first, then one column per metric. Each metric column is named from the constant's name and
 * typed from its column class. The returned lists are unmodifiable and keep enum declaration
 * order, which AhrefsApiStore relies on when it binds parameters by position.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.columndata.AhrefsMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

public class AhrefsFields {

  public static final TableField encodedUrl = RequestTableFields.encodedUrlKeyField;


  public static List<TableField> getMetricFields() {
    List<TableField> fields = new ArrayList<>();
    fields.add(encodedUrl);
    fields.addAll(Stream.of(AhrefsMetricsItem.values()).map(AhrefsFields::toField)
        .collect(Collectors.toList()));
    return Collections.unmodifiableList(fields);
  }

  /**
   * The content is the same as getMetricFields, returned as a separate unmodifiable copy.
   */
  public static List<TableField> getAllFields() {
    List<TableField> fields = new ArrayList<>();
    fields.addAll(getMetricFields());
    return Collections.unmodifiableList(fields);
  }

  public static List<TableField> getFieldsFor(AhrefsMetricsRecord record) {
    List<TableField> fields = new ArrayList<>();
    fields.add(encodedUrl);
    fields.addAll(getMetricsFor(record).stream().map(AhrefsFields::toField)
        .collect(Collectors.toList()));
    return Collections.unmodifiableList(fields);
  }

  public static List<AhrefsMetricsItem> getMetricsFor(AhrefsMetricsRecord record) {
    // Filtering the enum, rather than walking the record's keys, keeps declaration order and drops
    // any key that is not a known metric.
    return Stream.of(AhrefsMetricsItem.values()).filter(apiMetric ->
        record.keys().contains(apiMetric.getApiName()))
        .collect(Collectors.toList());
  }

  public static String toColumnName(AhrefsMetricsItem metricItem) {
    // fromResultSet reads columns through this same method, so the names used to create columns
    // and the names used to read them agree.
    return DBHelpers.safeSql(metricItem.name());
  }

  public static TableField toField(AhrefsMetricsItem metricItem) {
    String columnName = toColumnName(metricItem);
    // The simple class name of the column type is the lookup key into both the SQL type map and
    // the input/output type map.
    String super_ = metricItem.getColType().getSimpleName();
    TableField field =
        new TableField(columnName, TableFieldDataType.MAP.get(super_),
            DbInputOutputType.MAP.get(super_));
    return field;
  }

}
