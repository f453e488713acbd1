/*
 * Defines the two 4000-character string columns of the multimap tables, key first and value
 * second. getFields and getAllFields each return a new mutable list in that order, and
 * MultiMapTable's MERGE relies on that order for its INSERT VALUES (?, ?).
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class MultiMapFields
{
    public static final TableField multimapKeyField = new TableField("multimap_key", TableFieldDataType.customLengthString(4000) , DbInputOutputType.STRING);
    public static final TableField multimapValueField = new TableField("multimap_value", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    public static List<TableField> getFields() {
        return getAllFields();
    }

    public static List<TableField> getAllFields()
    {
        List<TableField> allFields = new ArrayList<>();
        allFields.addAll(Arrays.asList(multimapKeyField,
                multimapValueField));
        return allFields;
    }

}
