/*
 * Column definitions for the sitemap_results table. The sitemap, source and destination columns
 * hold strings of length 2000, the language and element columns hold strings of length 4000, and
 * path_type holds an integer.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class SitemapResultsFields {
  public static final TableField sitemapUrlField = new TableField("sitemap_url",
      TableFieldDataType.customLengthString(2000), DbInputOutputType.STRING
  );

  public static final TableField srcField = new TableField("src",
      TableFieldDataType.customLengthString(2000), DbInputOutputType.STRING
  );

  public static final TableField dstField = new TableField("dst",
      TableFieldDataType.customLengthString(2000), DbInputOutputType.STRING
  );

  public static final TableField hrefLangField = new TableField("href_lang",
      TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING
  );

  /**
   * Stores the LinkPathType ordinal, and a row inserted without it reads back as 0, the first enum
   * constant.
   */
  public static final TableField pathTypeField = new TableField("path_type",
      "INT NOT NULL DEFAULT 0", DbInputOutputType.INT
  );

  public static final TableField elementPathField = new TableField("element_path",
      TableFieldDataType.customLengthStringDefaultEmpty(4000), DbInputOutputType.STRING
  );

  public static final TableField elementPositionField =
      new TableField("element_position", TableFieldDataType.customLengthStringDefaultEmpty(4000),
          DbInputOutputType.STRING);

  /**
   * The order of this list is the column order: table creation, the insert SQL and the paged
   * reader in SitemapResultsTable all take their columns from it, and positional binding there
   * follows it.
   */
  static List<TableField> getAllFields() {
    return Arrays.asList(
        sitemapUrlField, srcField, dstField, hrefLangField, pathTypeField, elementPathField,
        elementPositionField
    );
  }
}
