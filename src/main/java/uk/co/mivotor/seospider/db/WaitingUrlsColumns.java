/*
 * Defines the columns of the waiting_urls table; getFields gives the column order used to build
 * the insert SQL.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class WaitingUrlsColumns {

  public static final TableField level = new TableField("level", "INT", DbInputOutputType.INT);
  public static final TableField encodedUrl = RequestTableFields.encodedUrlKeyField;
  public static final TableField rootUrl = new TableField("root_url",
      TableFieldDataType.customLengthString(2000), DbInputOutputType.STRING);
  public static final TableField crawlCount =
      new TableField("crawl_count", "INT", DbInputOutputType.INT);
  public static final TableField redirectCount =
      new TableField("redirect_count", "INT", DbInputOutputType.INT);
  /**
   * A row inserted without this column gets false, and the column cannot hold null.
   */
  public static final TableField escapedForm =
      new TableField("escaped_form", "BOOLEAN DEFAULT FALSE NOT NULL",
          DbInputOutputType.BOOL);

  /**
   * WaitingUrlsStore.bindRow sets insert parameters by position in exactly this order, so
   * reordering these fields needs the same change there.
   */
  public static List<TableField> getFields() {
    return Arrays.asList(
        level,
        encodedUrl,
        rootUrl,
        crawlCount,
        redirectCount,
        escapedForm);
  }
}
