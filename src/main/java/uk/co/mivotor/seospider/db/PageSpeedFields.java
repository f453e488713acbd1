/*
 * Describes the columns of the page speed table: three key columns reused from RequestTableFields,
 * followed by one column per PageSpeedMetricsItem. Each metric's SQL type and DbInputOutputType
 * come from its PageSpeedDataType. Every list handed out is a new read-only list built on each
 * call.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.PageSpeedDataType;
import seo.spider.columndata.PageSpeedMetricsItem;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class PageSpeedFields {

    /**
     * These three reuse RequestTableFields definitions, so their column names and types are set
     * there.
     */
    public static final TableField urlField = RequestTableFields.encodedUrlKeyField;
    static final TableField crawlIdField = RequestTableFields.requestStatusKeyField;
    static final TableField timestampField = RequestTableFields.requestErrorKeyField;

    private PageSpeedFields() {

    }

    static List<TableField> getFields() {
        List<TableField> fields = new ArrayList<>();
        fields.add(urlField);
        fields.add(crawlIdField);
        fields.add(timestampField);
        // Metric columns follow the three key columns in enum declaration order.
        fields.addAll(Arrays.stream(PageSpeedMetricsItem.values()).map(PageSpeedFields::toTableField).collect(Collectors.toList()));

        return Collections.unmodifiableList(fields);
    }

    static List<TableField> getFieldsExcept(String... exceptions) {
        List<String> exceptionsArray = Arrays.asList(exceptions);
        // Exclusions are matched by column name, and the remaining columns keep their getFields
        // order.
        return Collections.unmodifiableList(getFields().stream().filter(f -> !exceptionsArray.contains(f.getFieldName())).collect(Collectors.toList()));
    }

    /**
     * Maps INT to INT, FLOAT to FLOAT, LONG to BIGINT, STRING to VARCHAR(10000) and JSON to a JSON
     * column of length 10,000,000, choosing the matching DbInputOutputType.
     */
    public static TableField toTableField(PageSpeedMetricsItem item) {
        TableField tableField = null;

        final String CUSTOM_VARCHAR_TYPE = "VARCHAR(10000)";

        if (item.getDataType() == PageSpeedDataType.INT)
            tableField = new TableField(item.getFieldName(), "INT", DbInputOutputType.INT);
        else if (item.getDataType() == PageSpeedDataType.FLOAT)
            tableField = new TableField(item.getFieldName(), "FLOAT", DbInputOutputType.FLOAT);
        else if (item.getDataType() == PageSpeedDataType.LONG)
            tableField =new TableField(item.getFieldName(), "BIGINT", DbInputOutputType.LONG);
        else if (item.getDataType() == PageSpeedDataType.STRING)
            tableField = new TableField(item.getFieldName(), CUSTOM_VARCHAR_TYPE, DbInputOutputType.STRING);
        else if (item.getDataType() == PageSpeedDataType.JSON)
            tableField = new TableField(item.getFieldName(), TableFieldDataType.customLengthJson(10_000_000), DbInputOutputType.JSON);
        else {
            // With assertions disabled an unknown type falls through here, and null is returned.
            assert false : "unexpected type " + item.getDataType().getColumnDataClass();
        }
        return tableField;
    }
}
