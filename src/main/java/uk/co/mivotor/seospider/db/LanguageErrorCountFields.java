/*
 * Defines the four columns of the language_error_counts table: a string key and two integer
 * counters that default to 0. It also supplies a sample URL column and returns all four fields in
 * the order used to create the table.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

/**
 * Fields in the {@code language_error_counts} table on disk.
 */
class LanguageErrorCountFields
{
    /**
     * The key column holds up to 4000 characters.
     */
    public static final TableField idKeyField = new TableField("id_key", TableFieldDataType.customLengthString(4000),
            DbInputOutputType.STRING);

    /**
     * NOT NULL DEFAULT 0 means a row always has numeric counts, even before any update adds to
     * them.
     */
    public static final TableField errorCountField = new TableField("error_count", "INT NOT NULL DEFAULT 0",
            DbInputOutputType.INT);
    public static final TableField urlsAffectedField = new TableField("urls_affected", "INT NOT NULL DEFAULT 0",
            DbInputOutputType.INT);
    public static final TableField sampleUrlField = new TableField("sample_url", TableFieldDataType.customLengthString(4000),
            DbInputOutputType.STRING);

    /**
     * Returns a new mutable list on each call. Its order matches the positional INSERT VALUES in
     * LanguageErrorCountsTable, which binds key, error count, URLs affected and sample URL.
     */
    public static List<TableField> fields()
    {
        List<TableField> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(idKeyField,
                errorCountField, urlsAffectedField, sampleUrlField));

        return fields;
    }
}
