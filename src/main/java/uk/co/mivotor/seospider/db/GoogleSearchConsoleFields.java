/*
 * Defines the google_search_console columns: a unique text key, the encoded URL column reused from
 * RequestTableFields, and four metric columns (two INT and two DOUBLE PRECISION). The order from
 * getAllFields sets the insert parameter positions: key 1, url 2, clicks 3, clickthrough rate 4,
 * impressions 5, position 6.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;

public class GoogleSearchConsoleFields {
    public static final TableField keyField = new TableField("gsc_key", "VARCHAR(10000) UNIQUE", DbInputOutputType.STRING);
    public static final TableField urlField = RequestTableFields.encodedUrlKeyField;
    public static final TableField clicksField = new TableField("clicks", "INT", DbInputOutputType.INT);
    public static final TableField clickThroughRateField = new TableField("clickthrough_rate", "DOUBLE PRECISION", DbInputOutputType.DOUBLE);
    public static final TableField impressionsField = new TableField("impressions", "INT", DbInputOutputType.INT);
    public static final TableField positionField = new TableField("position", "DOUBLE PRECISION", DbInputOutputType.DOUBLE);
    
    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add or remove fields from it.
     */
    public static List<TableField> getAllFields() {
        return Arrays.asList(keyField, urlField, clicksField,
                clickThroughRateField, impressionsField, positionField);
    }
    /**
     * Returns a new ArrayList on each call, so a caller can extend its copy without affecting
     * other callers.
     */
    public static List<TableField> getMutableFields() {
        List<TableField> fields = new ArrayList<>();
        fields.addAll(getAllFields());
        return fields;
    }
}
