/*
 * Defines the link_score table as the encoded URL key followed by an INT score, the order
 * LinkScoreDb's insert binds in.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;

public class LinkScoreColumns {
    public static final TableField keyColumn = EncodedUrlColumns.encodedUrlField;
    public static final TableField scoreColumn = new TableField("linkscore", "INT", DbInputOutputType.INT);

    public static List<TableField> columns() {
        return Arrays.asList(keyColumn, scoreColumn);
    }
}
