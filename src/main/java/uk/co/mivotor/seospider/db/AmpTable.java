package uk.co.mivotor.seospider.db;

import java.sql.Connection;

/**
 * The crawled AMP urls whose validation data is stored in the crawl database.
 */
public class AmpTable extends StringSetTable {
  public AmpTable(Connection conn) {
    super(conn, "amp_validation");
  }
}
