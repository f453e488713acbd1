/*
 * Layout for unique_urls: an integer primary key id and the encoded url, a string of length 4000.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class UniqueUrlsFields {
  public static final TableField idField =
      new TableField("id", "INTEGER NOT NULL PRIMARY KEY", DbInputOutputType.INT);

  public static final TableField encodedUrlField =
      new TableField("encoded_url", TableFieldDataType.customLengthString(4000),
          DbInputOutputType.STRING);

  /**
   * Returns a new mutable list on each call, so a caller can change it without affecting other
   * callers.
   */
  public static List<TableField> getFields() {
    List<TableField> fields = new ArrayList<>();
    fields.addAll(Arrays.asList(idField, encodedUrlField));

    return fields;
  }
}
