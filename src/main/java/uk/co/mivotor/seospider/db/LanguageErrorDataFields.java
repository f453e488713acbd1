/*
 * Describes the columns for per-URL language-error data: a key shared with the request table, a
 * large JSON payload, a language code, and spelling and grammar error counts. It returns either
 * all of them in a fixed order or all except chosen fields, for statements that leave some columns
 * out.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

/**
 * Language error specific table fields.
 */
public class LanguageErrorDataFields
{
    /**
     * Reuses the request table's encoded-URL key field, so rows here can be matched to request
     * rows on that column.
     */
    public static final TableField keyField = RequestTableFields.encodedUrlKeyField;

    /**
     * JSON column sized for up to 500,000,000 characters to hold a URL's full error data.
     */
    public static final TableField languageErrorDataField =
            new TableField("language_error_data", TableFieldDataType.customLengthJson(500_000_000),
                    DbInputOutputType.JSON);
    public static final TableField languageCodeField = new TableField("language_code", "VARCHAR(10000)",
            DbInputOutputType.STRING);
    public static final TableField spellingErrorsField =
            new TableField("spelling_errors", "INT", DbInputOutputType.INT);
    public static final TableField grammarErrorsField =
            new TableField("grammar_errors", "INT", DbInputOutputType.INT);

    /**
     * List.of returns an immutable list; the field order is the column order used by callers.
     */
    static List<TableField> allFields()
    {
        return List.of(keyField,
                languageErrorDataField, languageCodeField,
                spellingErrorsField, grammarErrorsField);
    }

    /**
     * Returns the {@link TableField}s of this table except those specified in the method argument.
     */
    static List<TableField> fieldsExcept(TableField... exceptions)
    {
        final List<TableField> exceptionList = Arrays.asList(exceptions);
        return allFields().stream()
                .filter(tableField -> !exceptionList.contains(tableField))
                .collect(Collectors.toList());
    }
}
