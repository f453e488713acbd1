/*
 * Derives the "majestic_api" table layout from the MajesticMetricsItem enum: a URL key column
 * followed by one column per item, named by its sanitised enum name and typed from the item's Java
 * class. The record-based methods keep only the items of one API command, chosen by matching the
 * record's keys against the field names of the Majestic response classes. The SQL built elsewhere
 * and the values bound to it both follow the same enum order.
 */
package uk.co.mivotor.seospider.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.columndata.MajesticMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.majestic.response.MajesticAnchorTextMetrics;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfoMetrics;

public class MajesticColumns {
    /**
     * The key column is the request table's encoded URL field, so both tables key on the same
     * column definition.
     */
    public static final TableField urlField = RequestTableFields.encodedUrlField;

    public static List<TableField> getColumns() {
        List<TableField> out = new ArrayList<>();
        out.add(urlField);
        // Column order is enum declaration order, which the insert code relies on when binding
        // values at positions 2 onward.
        out.addAll(Stream.of(MajesticMetricsItem.values()).map(MajesticColumns::toTableField).collect(Collectors.toList()));
        return Collections.unmodifiableList(out);
    }

    public static List<TableField> getColumns(AhrefsMetricsRecord majesticMetricsRecord) {
        List<TableField> out = new ArrayList<>();
        out.add(urlField);
        out.addAll(getRequestedMetrics(majesticMetricsRecord).stream().map(MajesticColumns::toTableField).collect(Collectors.toList()));
        return Collections.unmodifiableList(out);
    }

    /**
     * Decides which command's metrics the record holds. Any key naming a field of the index-info
     * response selects every GetIndexItemInfo item; failing that, an anchor-text match selects
     * every GetAnchorText item; index-info wins when both match, and neither gives an empty list.
     */
    public static List<MajesticMetricsItem> getRequestedMetrics(AhrefsMetricsRecord majesticMetricsRecord) {
        Set<String> indexInfoNames = getNonStaticFieldNames(MajesticIndexItemInfoMetrics.class);
        Set<String> anchorTextNames = getNonStaticFieldNames(MajesticAnchorTextMetrics.class);

        List<MajesticMetricsItem> requestedMetrics = new ArrayList<>();

        if (majesticMetricsRecord.keys().stream().anyMatch(name -> indexInfoNames.contains(name))) {
            requestedMetrics.addAll(getMetricsItemsByApi("GetIndexItemInfo"));
        } else if (majesticMetricsRecord.keys().stream().anyMatch(metricName -> anchorTextNames.contains(metricName.substring(0, metricName.length() - 1)))) { // compare without the last character
            requestedMetrics.addAll(getMetricsItemsByApi("GetAnchorText"));
        }

        return Collections.unmodifiableList(requestedMetrics);
    }

    /**
     * Used both for the column definitions and for reading result sets, so written and read column
     * names always agree.
     */
    public static String getSqlName(MajesticMetricsItem mi) { return DBHelpers.safeSql(mi.name()); }

    private static TableField toTableField(MajesticMetricsItem mi) {
        String          safeSqlName = getSqlName(mi);
        final String dataType;
        // Strings get a 4000-character column, the same limit that MajesticTableOperations uses
        // when it shortens values.
        if (mi.getDbClass().equals(String.class)) {
            dataType = TableFieldDataType.customLengthString(4000);
        } else {
            // Other types are looked up by simple class name, so a Java type missing from the map
            // yields a null data type.
            dataType = (TableFieldDataType.MAP).get(mi.getDbClass().getSimpleName());
        }
        DbInputOutputType inputOutputType = (DbInputOutputType.MAP).get(mi.getDbClass().getSimpleName());
        return new TableField(safeSqlName, dataType, inputOutputType);
    }

    /**
     * Only instance fields count, so constants declared in the response classes never match a
     * record key.
     */
    private static Set<String> getNonStaticFieldNames(Class<?> type) {
        return Stream.of(type.getDeclaredFields()).filter(f -> !Modifier.isStatic(f.getModifiers())).
                map(Field::getName).collect(Collectors.toSet());
    }

    /**
     * Keeps the items whose command equals the given API name, in enum order.
     */
    private static List<MajesticMetricsItem> getMetricsItemsByApi(String api) {
        return Stream.of(MajesticMetricsItem.values()).
                filter(mmi -> mmi.getCommand().equals(api)).
                collect(Collectors.toList());
    }
}
