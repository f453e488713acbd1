/*
 * Builds the Mozscape metrics table layout from the MozscapeMetricsItem enum: a URL key column
 * plus one column per item, named by its sanitised enum name and typed by its Java type's simple
 * name. The record-based methods keep only the items whose API name is among the record's keys, in
 * enum order, so SQL built from the columns lines up with values bound in that same order.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

public class MozscapeColumns {

    /**
     * Uses the request table's URL key field, not the plain encoded URL field that the Majestic
     * columns use.
     */
    public static final TableField urlField = RequestTableFields.encodedUrlKeyField;

    public static List<TableField> getColumns() {
        List<TableField> out = new ArrayList<>();
        out.add(urlField);
        out.addAll(Stream.of(MozscapeMetricsItem.values()).map(MozscapeColumns::toTableField).collect(Collectors.toList()));
        return Collections.unmodifiableList(out);
    }

    /**
     * Returns a separate unmodifiable list with the same columns as getColumns().
     */
    public static List<TableField> getColumnsCopy() {
        List<TableField> out = new ArrayList<>();
        out.addAll(getColumns());
        return Collections.unmodifiableList(out);
    }

    public static List<TableField> getColumns(AhrefsMetricsRecord ahrefsMetricsRecord) {
        List<TableField> out = new ArrayList<>();
        out.add(urlField);
        out.addAll(getRequestedMetrics(ahrefsMetricsRecord).stream().map(MozscapeColumns::toTableField).collect(Collectors.toList()));
        // Unlike the other getters this list is returned modifiable.
        return out;
    }

    public static List<MozscapeMetricsItem> getRequestedMetrics(AhrefsMetricsRecord ahrefsMetricsRecord) {
        // An item is kept when the record has a key equal to its API name; a record with no
        // matching keys yields an empty list.
        return Stream.of(MozscapeMetricsItem.values()).
                filter(mmi -> ahrefsMetricsRecord.keys().contains(mmi.getApiName())).
                collect(Collectors.toList());
    }

    public static String getSqlName(MozscapeMetricsItem mi) {
        return DBHelpers.safeSql(mi.name());
    }

    private static TableField toTableField(MozscapeMetricsItem mi) {
        String              safeSqlName = getSqlName(mi);
        String              simpleName = mi.getDbType().getSimpleName();
        // There is no string special case here: every type, String included, is looked up in the
        // shared maps, and an unmapped type yields null.
        String              dataType = (TableFieldDataType.MAP).get(simpleName);
        DbInputOutputType   inputOutputType = (DbInputOutputType.MAP).get(simpleName);
        return new TableField(safeSqlName, dataType, inputOutputType);
    }
}
