package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.metrics.GaColumnRegistry;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

/**
 * Columns of the google_analytics table: the normalised key, the URL, and one text column per GA
 * column header, in the order of the column registry.
 */
public class LinkFields {
    public static final TableField keyField = new TableField("ga_key", "VARCHAR(10000) UNIQUE", DbInputOutputType.STRING);
    public static final TableField keyColumn = RequestTableFields.encodedUrlField;

    public static String getColumnName(GAColumnHeader column) {
        return DBHelpers.safeSql(column.getGaName());
    }

    /**
     * In the order GoogleAnalyticsTable binds its insert: key, URL, then each metric column.
     */
    public static List<TableField> getInsertFields() {
        List<TableField> fields = new ArrayList<>();
        fields.add(keyField);
        fields.add(keyColumn);
        for (GAColumnHeader column : GaColumnRegistry.build().getHeaders()) {
            fields.add(new TableField(getColumnName(column), TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING));
        }
        return Collections.unmodifiableList(fields);
    }

    public static List<TableField> getAllFields() {
        return getInsertFields();
    }
}
