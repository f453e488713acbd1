/*
 * Lists the four columns of the near_duplicate table and offers filtered views of that list for
 * callers that read only some columns.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

/**
 Enumeration of database table columns for the near_duplicate table.
 */
public class NearDuplicateFields {
    /**
     * Shares the encoded URL column definition with RequestTableFields, so the key column's name
     * and type are set there.
     */
    public static final TableField urlField                            = RequestTableFields.encodedUrlField;
    public static final TableField closestMatchPercentageField         = new TableField("closest_match_percentage", "INT", DbInputOutputType.INT);
    public static final TableField nearDuplicateCountField             = new TableField("number_of_near_duplicates", "INT", DbInputOutputType.INT);
    public static final TableField nearDuplicateInstancesField         = new TableField("near_duplicate_instances", TableFieldDataType.customLengthJson(50000000), DbInputOutputType.JSON);

    public static List<TableField> getFields() {
        return List.of(urlField,
                closestMatchPercentageField,
                nearDuplicateCountField,
                nearDuplicateInstancesField);
    }

    /**
     * Filters with List.contains, so exclusions are matched by equals; passing the instances field
     * leaves the URL, match percentage and count fields.
     */
    static List<TableField> getFieldsExcept(TableField... exceptions) {
        List<TableField> ex = Arrays.asList(exceptions);
        return getFields().stream().filter(f -> !ex.contains(f)).collect(Collectors.toList());
    }
}
