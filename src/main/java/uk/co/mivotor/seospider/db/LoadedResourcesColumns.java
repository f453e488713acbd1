/*
 * Defines the loaded-resources table as an encoded URL key plus one string column of up to 4000
 * characters naming a loaded resource.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class LoadedResourcesColumns {
    public static final TableField urlIdColumn = EncodedUrlColumns.encodedUrlField;
    public static final TableField loadedResourceColumn =
            new TableField("loaded_resource", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    /** The names LoadedResourcesTableOperations and the upgrader use for the two columns. */
    public static final TableField encodedUrlField = urlIdColumn;
    public static final TableField resourceUrlField = loadedResourceColumn;

    public static List<TableField> getColumns() {
        return columns();
    }

    /**
     * The key comes first, followed by the resource string.
     */
    public static List<TableField> columns(){
        return Arrays.asList(urlIdColumn, loadedResourceColumn);
    }
}
