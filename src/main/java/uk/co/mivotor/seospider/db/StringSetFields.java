/*
 * Single-column layout for string set tables: the encoded url, reused from RequestTableFields as a
 * primary key.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.TableField;

public class StringSetFields {
  public static final TableField encodedUrlField = RequestTableFields.encodedUrlKeyField;

  public static List<TableField> getFields() {
    return Arrays.asList(encodedUrlField);
  }
}
