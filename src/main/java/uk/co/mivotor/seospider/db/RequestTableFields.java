/*
 * Shared column definitions for request tables, each pairing a column name, an SQL type string and
 * the value type used to read and write it.
 */
package uk.co.mivotor.seospider.db;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class RequestTableFields {
  /**
   * The same encoded_url column as encodedUrlField, but declared as the primary key, so a table
   * using it refuses a second row with the same url.
   */
  public static final TableField encodedUrlKeyField =
      new TableField("encoded_url", TableFieldDataType.customLengthString(2000) + " PRIMARY KEY",
          DbInputOutputType.STRING);

  public static final TableField encodedUrlField =
      new TableField("encoded_url", TableFieldDataType.customLengthString(2000),
          DbInputOutputType.STRING);

  public static final TableField requestStatusKeyField =
      new TableField("SF_REQUEST_STATUS_KEY", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);

  public static final TableField requestErrorKeyField =
      new TableField("SF_REQUEST_ERROR_KEY", "VARCHAR(10000) DEFAULT '' NOT NULL",
          DbInputOutputType.STRING);
}
